package com.belretia.sdk.walletpg;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Answer of a wallet charge or cancel (read by Gson): {"status", "message"} for a charge,
 * {"status", "chargePayUrl"} for a cancel.
 */
public class WalletPgResponse {

    private String status;
    private String message;
    private String chargePayUrl;

    /**
     * Null for text that is not a JSON object.
     */
    public static WalletPgResponse fromJSON(String json) {
        try {
            return new Gson().fromJson(json, WalletPgResponse.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getChargePayUrl() {
        return chargePayUrl;
    }
}
