package com.belretia.sdk.classes;

/**
 * Answer of a mobile verification (read by Gson): {"responseCode": 1 on success,
 * "responseMessage"}.
 */
public class VerifyMobileResponse {

    private int responseCode;
    private String responseMessage;

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}
