/*
 * Holds five merchant credential strings in one instance created eagerly when the class loads.
 * init sets all five at once, the getters read them back, and BaseClient.validate reports
 * isComplete.
 */
package com.belretia.sdk.network;

/**
 * The merchant credentials given to CitrusClient.init, shared by every client.
 */
public class TokenUtils {

    private static final TokenUtils instance = new TokenUtils();

    private String signupId;
    private String signupSecret;
    private String signinId;
    private String signinSecret;
    private String vanity;

    private TokenUtils() {
    }

    public static TokenUtils getInstance() {
        return instance;
    }

    /**
     * Each call overwrites all five values, nulls included, so a later init with a missing value
     * makes isComplete false again.
     */
    public synchronized void init(String signupId, String signupSecret, String signinId, String signinSecret, String vanity) {
        this.signupId = signupId;
        this.signupSecret = signupSecret;
        this.signinId = signinId;
        this.signinSecret = signinSecret;
        this.vanity = vanity;
    }

    public String getSignupId() {
        return signupId;
    }

    public String getSignupSecret() {
        return signupSecret;
    }

    public String getSigninId() {
        return signinId;
    }

    public String getSigninSecret() {
        return signinSecret;
    }

    public String getVanity() {
        return vanity;
    }

    /**
     * True when none of the five credentials is null or blank.
     */
    synchronized boolean isComplete() {
        // Whitespace counts as blank, so a vanity of "  " makes this false just as null does.
        for (String value : new String[]{signupId, signupSecret, signinId, signinSecret, vanity}) {
            if (value == null || value.trim().isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
