package com.fenrorio.graphics.style;

/**
 * Style of one image code: the theme it is drawn in.
 */
public class ImageStyle {

    private final String code;
    private final String theme;

    public ImageStyle(String code, String theme) {
        this.code = code;
        this.theme = theme;
    }

    public String getCode() {
        return code;
    }

    public String getTheme() {
        return theme;
    }
}
