package com.belretia.sdk.payment;

import org.json.JSONObject;

/**
 * The payment options a merchant accepts, as answered by the gateway.
 */
public class MerchantPaymentOption {

    private final JSONObject options;

    private MerchantPaymentOption(JSONObject options) {
        this.options = options;
    }

    public static MerchantPaymentOption getMerchantPaymentOptions(JSONObject response) {
        return new MerchantPaymentOption(response);
    }
}
