/*
 * Maps the codes CC, DC and NB, case-insensitively, to card types; anything else, null included,
 * gives UNKNOWN.
 */
package com.fenrorio.citrusbrowser.core;

public enum CardType {
    CREDIT_CARD,
    DEBIT_CARD,
    NET_BANKING,
    UNKNOWN;

    public static CardType fromCode(String cardType) {
        return "CC".equalsIgnoreCase(cardType) ? CREDIT_CARD : "DC".equalsIgnoreCase(cardType) ? DEBIT_CARD : "NB".equalsIgnoreCase(cardType) ? NET_BANKING : UNKNOWN;
    }
}
