/*
 * A CardOption whose "type" field in the payment and saved-card JSON is "credit".
 */
package com.belretia.sdk.payment;

import com.belretia.sdk.classes.Month;
import com.belretia.sdk.classes.Year;

public class CreditCardOption extends CardOption {

    public CreditCardOption(String cardHolderName, String cardNumber, String cardCVV, Month month, Year year) {
        super(cardHolderName, cardNumber, cardCVV, month, year);
    }

    @Override
    String getCardType() {
        return "credit";
    }
}
