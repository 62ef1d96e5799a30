package com.belretia.sdk.classes;

/**
 * Answer of a mobile number update (read by Gson): {"responseCode": 1 on success,
 * "responseMessage"}.
 */
public class UpdateMobileResponse {

    private int responseCode;
    private String responseMessage;

    public int getResponseCode() {
        return responseCode;
    }
}
