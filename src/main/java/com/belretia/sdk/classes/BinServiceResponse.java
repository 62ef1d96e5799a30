package com.belretia.sdk.classes;

import com.google.gson.Gson;

/**
 * Answer of the BIN look-up, kept as parsed by Gson: {"bin", "cardType", "cardScheme",
 * "issuingBank"}.
 */
public class BinServiceResponse {

    private String bin;
    private String cardType;
    private String cardScheme;
    private String issuingBank;

    public static BinServiceResponse fromJSON(String json) {
        return new Gson().fromJson(json, BinServiceResponse.class);
    }

    public String getBin() {
        return bin;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCardScheme() {
        return cardScheme;
    }

    public String getIssuingBank() {
        return issuingBank;
    }
}
