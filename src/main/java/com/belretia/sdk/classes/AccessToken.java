package com.belretia.sdk.classes;

/**
 * A user token. Only what the present network clients call is here; the wallet/login parts add
 * the rest.
 */
public class AccessToken {

    protected String accessToken;
    protected String refreshToken;

    public AccessToken() {
    }

    /**
     * Value of the Authorization header.
     */
    public String getHeaderAccessToken() {
        return "Bearer " + accessToken;
    }
}
