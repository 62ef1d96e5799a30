package com.belretia.sdk.classes;

/**
 * Answer of a user-management call (password, profile, OTP), as the service sends it (read by
 * Gson): {"responseCode", "responseMessage"}. The code is kept as sent ("R-212-01" for an OTP,
 * a number such as 1 elsewhere).
 */
public class CitrusUMResponse {

    private String responseCode;
    private String responseMessage;

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}
