package com.belretia.sdk.classes;

import com.google.gson.Gson;

/**
 * Answer of the BIN look-up, kept as parsed by Gson.
 */
public class BinServiceResponse {

    private String cardType;
    private String cardScheme;
    private String issuingBank;

    public static BinServiceResponse fromJSON(String json) {
        return new Gson().fromJson(json, BinServiceResponse.class);
    }
}
