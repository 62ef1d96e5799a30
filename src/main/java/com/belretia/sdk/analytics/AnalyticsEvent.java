package com.belretia.sdk.analytics;

/**
 * A sign-in event: its name, whose it is (user UUID or "email:mobile") and the SDK/app info.
 */
public class AnalyticsEvent {

    private final String name;
    private final String id;
    private final String info;

    public AnalyticsEvent(String name, String id, String info) {
        this.name = name;
        this.id = id;
        this.info = info;
    }

    @Override
    public String toString() {
        return name + " " + id + " " + info;
    }
}
