package com.belretia.sdk.payment;

import com.belretia.sdk.classes.Month;
import com.belretia.sdk.classes.Year;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A card entered by the payer.
 */
public abstract class CardOption {

    private final String cardHolderName;
    private final String cardNumber;
    private final String cardCVV;
    private final Month month;
    private final Year year;

    CardOption(String cardHolderName, String cardNumber, String cardCVV, Month month, Year year) {
        this.cardHolderName = cardHolderName;
        this.cardNumber = cardNumber;
        this.cardCVV = cardCVV;
        this.month = month;
        this.year = year;
    }

    /**
     * "credit" or "debit".
     */
    abstract String getCardType();

    /**
     * The card as sent in the make-payment request: type, holder, number, cvv and expiry
     * "MM/YYYY" (empty when the month or year is missing).
     */
    JSONObject toPaymentMode() throws JSONException {
        JSONObject paymentMode = new JSONObject();
        paymentMode.put("type", getCardType());
        paymentMode.put("holder", cardHolderName);
        paymentMode.put("number", cardNumber);
        paymentMode.put("cvv", cardCVV);
        paymentMode.put("expiry", month != null && year != null ? month.getValue() + "/" + year.getValue() : "");
        return paymentMode;
    }
}
