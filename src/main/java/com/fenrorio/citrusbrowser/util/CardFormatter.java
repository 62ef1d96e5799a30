package com.fenrorio.citrusbrowser.util;

/**
 * Formats a Card Number string.
 * <p>
 *    Inserts a space after every four digits and masks the second and
 *    third groups with XXXX.
 * </p>
 */
public class CardFormatter {

    public static String maskCardNumber(String cardNumber) {
        StringBuilder builder = new StringBuilder(cardNumber);
        int groupLength = 4;
        for(int i = 0, j = groupLength; j < builder.length(); i++) {
            builder.insert(j, " ");
            if(i < 2) {
                builder.replace(j + 1, j + groupLength + 1, "XXXX");
            }
            j = j + groupLength + 1;
        }
        return builder.toString();
    }

    // Returns the first run of digits with the given length, or an empty string.
    public static String extractNumber(String number, int numberLength) {
        String numberArray [] = number.split("\\D+");
        if(numberArray.length != 0) {
            for(String value : numberArray) {
                if(value.length() == numberLength) {
                    return value;
                }
            }
        }
        return "";
    }
}
