package com.belretia.sdk.response;

/**
 * An auto-load subscription as the prepaid service answers it (read by Gson):
 * {"subscriptionId", "thresholdAmount", "loadAmount", "status"}.
 */
public class SubscriptionResponse {

    private String subscriptionId;
    private String thresholdAmount;
    private String loadAmount;
    private String status;

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public String getThresholdAmount() {
        return thresholdAmount;
    }

    public String getLoadAmount() {
        return loadAmount;
    }

    public String getStatus() {
        return status;
    }
}
