/*
 * Validates the payment inputs once, at construction, then combines them with a fetched
 * PaymentBill into the make-payment JSON. Because bad input throws CitrusException, every instance
 * holds a numeric amount, a non-blank bill URL and a card. The user stays optional. PGPayment is
 * the concrete card payment.
 */
package com.belretia.sdk.payment;

import com.belretia.sdk.CitrusUser;
import com.belretia.sdk.classes.Amount;
import com.belretia.sdk.classes.CitrusException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What is to be paid and how.
 */
public abstract class PaymentType {

    final Amount amount;
    final String billUrl;
    final CardOption cardOption;
    final CitrusUser citrusUser;

    PaymentType(Amount amount, String billUrl, CardOption cardOption, CitrusUser citrusUser) throws CitrusException {
        // Null and blank are rejected before parsing. For example, "  " gives the blank message
        // while "abc" gives "Amount should be a number".
        if (amount == null || amount.getValue() == null || amount.getValue().trim().isEmpty()) {
            throw new CitrusException("Amount should not be null or blank");
        }
        try {
            // The parsed value is discarded; only the exception matters. Inputs such as " 500 " or
            // "1e3" pass, since parseDouble accepts them.
            Double.parseDouble(amount.getValue());
        } catch (NumberFormatException e) {
            throw new CitrusException("Amount should be a number");
        }
        if (billUrl == null || billUrl.trim().isEmpty()) {
            throw new CitrusException("Bill URL should not be null or blank");
        }
        if (cardOption == null) {
            throw new CitrusException("Payment option should not be null");
        }
        this.amount = amount;
        this.billUrl = billUrl;
        this.cardOption = cardOption;
        // citrusUser may be null; the make-payment request then carries an empty email and mobile
        // number.
        this.citrusUser = citrusUser;
    }

    public Amount getAmount() {
        return amount;
    }

    public String getBillUrl() {
        return billUrl;
    }

    /**
     * The make-payment request for this payment and the bill fetched for it:
     * {"merchantTxnId", "merchantAccessKey", "amount": {"value", "currency"},
     *  "paymentMode": {"type", "holder", "number", "cvv", "expiry"},
     *  "userDetails": {"email", "mobileNo"}}
     */
    public String getMakePaymentRequest(PaymentBill bill) throws JSONException {
        JSONObject amountJson = new JSONObject();
        // The amount and currency come from the bill, not from this.amount. The bill's amount must
        // be non-null here, which BillUrlClient ensures before delivering a bill.
        amountJson.put("value", bill.getAmount().getValue());
        amountJson.put("currency", bill.getAmount().getCurrency());

        JSONObject userDetails = new JSONObject();
        userDetails.put("email", citrusUser != null ? citrusUser.getEmailId() : "");
        userDetails.put("mobileNo", citrusUser != null ? citrusUser.getMobileNo() : "");

        JSONObject request = new JSONObject();
        request.put("merchantTxnId", bill.getMerchantTxnId());
        request.put("merchantAccessKey", bill.getMerchantAccessKey());
        request.put("amount", amountJson);
        // Includes the CVV, unlike the saved-card JSON that CardOption builds from the same
        // method.
        request.put("paymentMode", cardOption.toPaymentMode());
        request.put("userDetails", userDetails);
        return request.toString();
    }

    /**
     * A card payment against the merchant's bill URL.
     */
    public static class PGPayment extends PaymentType {

        public PGPayment(Amount amount, String billUrl, CardOption cardOption, CitrusUser citrusUser) throws CitrusException {
            super(amount, billUrl, cardOption, citrusUser);
        }
    }
}
