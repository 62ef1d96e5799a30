/*
 * Builds image addresses and image settings for the graphics loader from the display density, a
 * system property and one static theme. Every address comes from the private url helper, which
 * differs per kind only in the path segment, and every address and style reads the theme current
 * at call time.
 */
package com.fenrorio.graphics.loader;

import android.content.Context;
import android.util.DisplayMetrics;

import com.fenrorio.graphics.settings.ImageSettings;
import com.fenrorio.graphics.style.ImageStyle;

/**
 * Builds image addresses: base + "/" + kind + "/" + code + ".png?density=..&theme=..". The base
 * is System property "fenrorio.images.url" (default http://127.0.0.1:8080/fenrorio/images).
 */
public class ImageConfig {

    /**
     * Static, so one setTheme call changes the theme for every address and ImageStyle built after
     * it.
     */
    private static String theme = "default";

    /**
     * A null theme is ignored and the previous one kept.
     */
    public static void setTheme(String newTheme) {
        if (newTheme != null)
            theme = newTheme;
    }

    public static ImageSettings getImageSettings(Context context) {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        // Buckets by densityDpi: 160 or below gives mdpi, up to 240 gives hdpi, up to 320 gives
        // xhdpi, anything above gives xxhdpi, so 480 maps to xxhdpi.
        String density = dpi <= DisplayMetrics.DENSITY_MEDIUM ? "mdpi"
                : dpi <= DisplayMetrics.DENSITY_HIGH ? "hdpi"
                : dpi <= DisplayMetrics.DENSITY_XHIGH ? "xhdpi" : "xxhdpi";
        // The property is read on each call, so settings made earlier keep the base they were
        // created with.
        return new ImageSettings(System.getProperty("fenrorio.images.url", "http://127.0.0.1:8080/fenrorio/images"), density);
    }

    public static ImageStyle getImageStyle(String code) {
        return new ImageStyle(code, theme);
    }

    private static String url(String kind, String code, ImageSettings settings) {
        // Theme comes from the static field, not from settings; kind "flash/card", code "MCRD",
        // density hdpi and theme default give base +
        // "/flash/card/MCRD.png?density=hdpi&theme=default".
        return settings.getBaseUrl() + "/" + kind + "/" + code + ".png?density=" + settings.getDensity() + "&theme=" + theme;
    }

    public static String getFooterUrl(String code, ImageSettings settings) {
        return url("footer", code, settings);
    }

    public static String getIconUrl(String code, ImageSettings settings) {
        return url("icon", code, settings);
    }

    public static String getBankUrl(String code, ImageSettings settings) {
        return url("bank", code, settings);
    }

    public static String getCardUrl(String code, ImageSettings settings) {
        return url("card", code, settings);
    }

    public static String getFlashBankUrl(String code, ImageSettings settings) {
        return url("flash/bank", code, settings);
    }

    public static String getFlashCardUrl(String code, ImageSettings settings) {
        return url("flash/card", code, settings);
    }
}
