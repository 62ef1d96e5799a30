/*
 * Carries new threshold and load amounts for an existing subscription, identified by its id, along
 * with an optional auth reference. Every value is set once in the constructor and only read
 * afterwards.
 */
package com.belretia.sdk.classes;

/**
 * New amounts for an auto-load subscription (and the auth reference when one goes along).
 */
public class UpdateSubscriptionRequest {

    private final String subscriptionId;
    private final String thresholdAmount;
    private final String loadAmount;
    private final String authRefId;

    /**
     * No argument is checked, so nulls and non-numeric amounts are stored as given.
     */
    public UpdateSubscriptionRequest(String subscriptionId, String thresholdAmount, String loadAmount, String authRefId) {
        this.subscriptionId = subscriptionId;
        this.thresholdAmount = thresholdAmount;
        this.loadAmount = loadAmount;
        this.authRefId = authRefId;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public String getThresholdAmount() {
        return thresholdAmount;
    }

    public String getLoadAmount() {
        return loadAmount;
    }

    public String getAuthRefId() {
        return authRefId;
    }
}
