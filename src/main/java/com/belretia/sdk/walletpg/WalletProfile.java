package com.belretia.sdk.walletpg;

import com.belretia.sdk.classes.Amount;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The consumer's wallet profile for an amount, as the wallet gateway answers it:
 * {"amount": {"value", "currency"}, "wallets": [...]}.
 */
public class WalletProfile {

    private final Amount amount;
    private final JSONArray wallets;

    private WalletProfile(Amount amount, JSONArray wallets) {
        this.amount = amount;
        this.wallets = wallets;
    }

    /**
     * A missing "amount" or "wallets" is null.
     */
    public static WalletProfile fromJSON(String json) throws JSONException {
        JSONObject profile = new JSONObject(json);
        JSONObject amount = profile.optJSONObject("amount");
        return new WalletProfile(amount != null ? new Gson().fromJson(amount.toString(), Amount.class) : null,
                profile.optJSONArray("wallets"));
    }

    public Amount getAmount() {
        return amount;
    }

    /**
     * The consumer's wallets, as the gateway sends them.
     */
    public JSONArray getWallets() {
        return wallets;
    }
}
