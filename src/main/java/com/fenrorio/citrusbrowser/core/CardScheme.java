package com.fenrorio.citrusbrowser.core;

/**
 * Card scheme as named by the card lookup's "cardscheme" field.
 */
public enum CardScheme {
    MASTER_CARD("MASTERCARD"),
    MAESTRO("MAESTRO"),
    VISA("VISA"),
    AMEX("AMEX"),
    RUPAY("RUPAY"),
    DINERS("DINERS"),
    DISCOVER("DISCOVER"),
    UNKNOWN("");

    private final String code;

    CardScheme(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Matches the code case-insensitively. Null or anything else gives UNKNOWN, never null.
     */
    public static CardScheme fromCode(String code) {
        for (CardScheme scheme : values()) {
            if (scheme != UNKNOWN && scheme.code.equalsIgnoreCase(code)) {
                return scheme;
            }
        }
        return UNKNOWN;
    }
}
