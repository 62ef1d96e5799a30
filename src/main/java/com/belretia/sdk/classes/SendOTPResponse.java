package com.belretia.sdk.classes;

/**
 * Answer of an OTP request (read by Gson): {"responseCode": "R-212-01", "responseMessage",
 * "responseStatus"}. The code's last part is its number (R-212-01 is 1, R-212-99 is 99).
 */
public class SendOTPResponse {

    private String responseCode;
    private String responseMessage;
    private String responseStatus;

    public SendOTPResponse(String responseCode, String responseMessage, String responseStatus) {
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
        this.responseStatus = responseStatus;
    }

    /**
     * -1 when the code is missing or does not end in a number.
     */
    public int getResponseCode() {
        if (responseCode == null) {
            return -1;
        }
        try {
            return Integer.parseInt(responseCode.substring(responseCode.lastIndexOf('-') + 1));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}
