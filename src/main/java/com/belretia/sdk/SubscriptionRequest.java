/*
 * Holds an auto-load subscription request in one of two shapes: card details (pan, expiry, holder)
 * with a null token, or a saved card's token with null card fields. Both public constructors pass
 * everything to one private constructor, and isSavedCardSubscription tells the two shapes apart by
 * looking only at the token.
 */
package com.belretia.sdk;

/**
 * An auto-load subscription to create: with a card (pan, expiry, holder) or with a saved card's
 * token.
 */
public class SubscriptionRequest {

    private final String pan;
    private final String expiry;
    private final String holder;
    private final String token;
    private final String authRefId;
    private final String thresholdAmount;
    private final String loadAmount;
    private final String type;

    public SubscriptionRequest(String pan, String expiry, String holder, String authRefId,
                               String thresholdAmount, String loadAmount, String type) {
        // The token is set to null, so isSavedCardSubscription returns false for a request built
        // this way.
        this(pan, expiry, holder, null, authRefId, thresholdAmount, loadAmount, type);
    }

    public SubscriptionRequest(String token, String authRefId, String thresholdAmount, String loadAmount, String type) {
        // For this shape, getPan, getExpiry and getHolder return null.
        this(null, null, null, token, authRefId, thresholdAmount, loadAmount, type);
    }

    private SubscriptionRequest(String pan, String expiry, String holder, String token, String authRefId,
                                String thresholdAmount, String loadAmount, String type) {
        this.pan = pan;
        this.expiry = expiry;
        this.holder = holder;
        this.token = token;
        this.authRefId = authRefId;
        this.thresholdAmount = thresholdAmount;
        this.loadAmount = loadAmount;
        this.type = type;
    }

    /**
     * The token alone decides this, so a token-based request built with a null token counts as a
     * card subscription.
     */
    public boolean isSavedCardSubscription() {
        return token != null;
    }

    public String getPan() {
        return pan;
    }

    public String getExpiry() {
        return expiry;
    }

    public String getHolder() {
        return holder;
    }

    public String getToken() {
        return token;
    }

    public String getAuthRefId() {
        return authRefId;
    }

    public String getThresholdAmount() {
        return thresholdAmount;
    }

    public String getLoadAmount() {
        return loadAmount;
    }

    public String getType() {
        return type;
    }
}
