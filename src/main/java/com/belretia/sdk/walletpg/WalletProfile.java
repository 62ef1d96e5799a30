package com.belretia.sdk.walletpg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The consumer's wallet profile for an amount, as the wallet gateway answers it.
 */
public class WalletProfile {

    private final JSONObject profile;

    private WalletProfile(JSONObject profile) {
        this.profile = profile;
    }

    public static WalletProfile fromJSON(String json) throws JSONException {
        return new WalletProfile(new JSONObject(json));
    }
}
