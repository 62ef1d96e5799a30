/*
 * Reads a gateway JSON response once in the constructor and keeps its vanity and three option
 * lists. The arrays are returned exactly as received, with no copying or checking of their
 * entries.
 */
package com.belretia.sdk.payment;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The payment options a merchant accepts, as answered by the gateway: {"vanity", "creditCard":
 * [...], "debitCard": [...], "netBanking": [...]}. A missing list is null.
 */
public class MerchantPaymentOption {

    private final String vanity;
    private final JSONArray creditCard;
    private final JSONArray debitCard;
    private final JSONArray netBanking;

    private MerchantPaymentOption(JSONObject options) {
        // The null fallback makes a missing vanity null instead of an empty string.
        this.vanity = options.optString("vanity", null);
        this.creditCard = options.optJSONArray("creditCard");
        this.debitCard = options.optJSONArray("debitCard");
        this.netBanking = options.optJSONArray("netBanking");
    }

    /**
     * Builds a new wrapper on each call; a null response fails with NullPointerException in the
     * constructor.
     */
    public static MerchantPaymentOption getMerchantPaymentOptions(JSONObject response) {
        return new MerchantPaymentOption(response);
    }

    public String getVanity() {
        return vanity;
    }

    public JSONArray getCreditCard() {
        return creditCard;
    }

    public JSONArray getDebitCard() {
        return debitCard;
    }

    public JSONArray getNetBanking() {
        return netBanking;
    }
}
