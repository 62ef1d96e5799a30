package com.belretia.sdk.classes;

/**
 * Answer of a user-management call (password, profile, OTP), as the service sends it (read by
 * Gson).
 */
public class CitrusUMResponse {
}
