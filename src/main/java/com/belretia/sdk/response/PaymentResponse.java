package com.belretia.sdk.response;

/**
 * Answer of a prepaid money transfer (send money, cashout), as the service sends it (read by
 * Gson).
 */
public class PaymentResponse {
}
