package com.fenrorio.graphics;

/**
 * Maps a card scheme code to the code its card image is served under.
 */
public class AssetsHelper {

    public static String getCard(String schemeCode) {
        if ("MASTERCARD".equalsIgnoreCase(schemeCode))
            return "MCRD";
        if ("MAESTRO".equalsIgnoreCase(schemeCode))
            return "MTRO";
        if ("RUPAY".equalsIgnoreCase(schemeCode))
            return "RPAY";
        if ("DINERS".equalsIgnoreCase(schemeCode))
            return "DINER";
        // VISA, AMEX and DISCOVER are served under their own names.
        return schemeCode == null ? "" : schemeCode.toUpperCase();
    }
}
