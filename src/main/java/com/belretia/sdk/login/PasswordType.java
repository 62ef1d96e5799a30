package com.belretia.sdk.login;

/**
 * What the user signs in with: a password, an email OTP or a mobile OTP.
 */
public enum PasswordType {
    NONE, PASSWORD, EOTP, MOTP
}
