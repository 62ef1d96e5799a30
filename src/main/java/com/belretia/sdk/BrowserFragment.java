package com.belretia.sdk;

/**
 * Only named as the result type of PgClient.savePaymentOption. No browser step is used by the
 * card payment (the gateway answers the make-payment call with the result JSON), so this has no
 * members.
 */
public class BrowserFragment {
}
