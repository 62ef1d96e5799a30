package com.belretia.sdk.classes;

/**
 * Expiry month of a card, two digits ("01".."12").
 */
public class Month {

    private final String value;

    public Month(String value) {
        this.value = value.length() == 1 ? "0" + value : value;
    }

    public String getValue() {
        return value;
    }
}
