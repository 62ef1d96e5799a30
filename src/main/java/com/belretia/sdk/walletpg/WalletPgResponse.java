package com.belretia.sdk.walletpg;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Answer of a wallet charge or cancel (read by Gson).
 */
public class WalletPgResponse {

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
}
