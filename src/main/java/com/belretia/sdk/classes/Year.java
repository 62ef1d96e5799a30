package com.belretia.sdk.classes;

/**
 * Expiry year of a card, four digits; a two-digit year "YY" means "20YY".
 */
public class Year {

    private final String value;

    public Year(String value) {
        this.value = value.length() == 2 ? "20" + value : value;
    }

    public String getValue() {
        return value;
    }
}
