package com.belretia.sdk.classes;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

/**
 * A user or client token as the token service answers it (read by Gson):
 * {"access_token", "refresh_token", "token_type", "scope", "expires_in"}; "expiry" (epoch
 * seconds) is set by the SDK when it keeps a token.
 */
public class AccessToken {

    @SerializedName("access_token")
    protected String accessToken;
    @SerializedName("refresh_token")
    protected String refreshToken;
    @SerializedName("token_type")
    private String tokenType;
    @SerializedName("scope")
    private String scope;
    @SerializedName("expires_in")
    private long expiresIn;
    @SerializedName("expiry")
    private long expiry;

    public AccessToken() {
    }

    /**
     * Value of the Authorization header.
     */
    public String getHeaderAccessToken() {
        return "Bearer " + accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * The space-separated scopes; "" when the token has none.
     */
    public String getScope() {
        return scope != null ? scope : "";
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    /**
     * True once the expiry (epoch seconds) is reached.
     */
    public boolean hasExpired() {
        return System.currentTimeMillis() / 1000 >= expiry;
    }

    /**
     * Null for null, empty or malformed text.
     */
    public static AccessToken fromJSON(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(json, AccessToken.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * The token with the fields of its own class (a DeviceToken keeps its device identifier);
     * null for a null token.
     */
    public static String toJSON(AccessToken accessToken) {
        return accessToken != null ? new Gson().toJson(accessToken) : null;
    }
}
