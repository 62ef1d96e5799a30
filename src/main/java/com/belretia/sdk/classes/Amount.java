package com.belretia.sdk.classes;

/**
 * A sum of money: the value as text and its currency. Also read from JSON by Gson (fields
 * "value" and "currency").
 */
public class Amount {

    private String value;
    private String currency;

    public Amount(String value) {
        this.value = value;
        this.currency = "INR";
    }

    public String getValue() {
        return value;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * The value as a number; 0 when it is missing or not a number.
     */
    public double getValueAsDouble() {
        try {
            return Double.parseDouble(value);
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }
}
