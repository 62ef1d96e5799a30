package com.belretia.sdk.response;

/**
 * An auto-load subscription as the prepaid service answers it (read by Gson).
 */
public class SubscriptionResponse {
}
