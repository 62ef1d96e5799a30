package com.belretia.sdk.payment;

import com.belretia.sdk.classes.Month;
import com.belretia.sdk.classes.Year;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A card entered by the payer. It is also the payment option to save for the user, or to price
 * with dynamic pricing.
 */
public abstract class CardOption extends PaymentOption {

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

    /**
     * The card to save: {"type", "holder", "number", "expiry"}, as in the make-payment request
     * but without the CVV, which is never saved. Also the payment option of a dynamic pricing
     * request.
     */
    @Override
    public String getSavePaymentOptionObject() {
        return toSavedCard(false);
    }

    /**
     * The card to save as the user's default payment option: the saved card with "default": true.
     */
    @Override
    public String getSaveDefaultPaymentOptionObject() {
        return toSavedCard(true);
    }

    /**
     * Null: a card typed by the payer has no saved-option token yet.
     */
    @Override
    public String getToken() {
        return null;
    }

    private String toSavedCard(boolean isDefault) {
        try {
            JSONObject card = toPaymentMode();
            card.remove("cvv");
            if (isDefault) {
                card.put("default", true);
            }
            return card.toString();
        } catch (JSONException e) {
            // Not reached: the keys are constants and the values are strings or a boolean.
            throw new IllegalStateException(e);
        }
    }
}
