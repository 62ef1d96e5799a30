package com.fenrorio.graphics.settings;

/**
 * Where images are fetched from and which screen density they are asked for.
 */
public class ImageSettings {

    private final String baseUrl;
    private final String density;

    public ImageSettings(String baseUrl, String density) {
        this.baseUrl = baseUrl;
        this.density = density;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getDensity() {
        return density;
    }
}
