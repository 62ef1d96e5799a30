/*
 * Amount kept as the caller's string, with the currency fixed to INR; equality and hashing use the
 * parsed numeric value.
 */
package com.fenrorio.citrusbrowser.core;

import android.text.TextUtils;

public class PaymentAmount {

    private final String value;
    private final String currency;

    public PaymentAmount(String value) {
        this.value = value;
        this.currency = "INR";
    }

    public String getValue() {
        // Strips leading zeros but keeps one when the string is all zeros: "007.50" gives "7.50",
        // and "000" gives "0".
        return !TextUtils.isEmpty(value) ? value.replaceFirst("^0+(?!$)", "") : value;
    }

    public String getCurrency() {
        return currency;
    }

    public double getDoubleValue() throws NumberFormatException {
        // Empty or null gives 0.0; any other unparsable text throws NumberFormatException, also
        // from equals and hashCode.
        return !TextUtils.isEmpty(value) ? Double.parseDouble(value) : 0.0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof PaymentAmount) {
            PaymentAmount amount = (PaymentAmount) o;
            // Compares numbers, not text, so "10" equals "10.00".
            return getDoubleValue() == amount.getDoubleValue() && currency.equalsIgnoreCase(amount.getCurrency());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Double.valueOf(getDoubleValue()).hashCode();
    }

    @Override
    public String toString() {
        return "Amount{" +
                "value='" + value + '\'' +
                ", currency='" + currency + '\'' +
                '}';
    }

}
