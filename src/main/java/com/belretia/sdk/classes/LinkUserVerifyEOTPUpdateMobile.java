package com.belretia.sdk.classes;

/**
 * Answer of verifying an email OTP and updating the mobile number (read by Gson):
 * {"oAuth2AccessToken": {token}}.
 */
public class LinkUserVerifyEOTPUpdateMobile {

    private AccessToken oAuth2AccessToken;

    public AccessToken getOAuth2AccessToken() {
        return oAuth2AccessToken;
    }
}
