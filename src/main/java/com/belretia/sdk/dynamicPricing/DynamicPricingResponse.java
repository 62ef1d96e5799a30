package com.belretia.sdk.dynamicPricing;

import com.belretia.sdk.CitrusUser;
import com.belretia.sdk.classes.Amount;
import com.belretia.sdk.payment.PaymentBill;
import com.belretia.sdk.payment.PaymentOption;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Answer of a dynamic pricing request (read by Gson): {"merchantTxnId", "resultCode",
 * "resultMessage", "originalAmount", "alteredAmount", "offerAmount"} (amounts as {"value",
 * "currency"}), with the bill, payment option and user it was asked for.
 */
public class DynamicPricingResponse {

    private String merchantTxnId;
    private String resultCode;
    private String resultMessage;
    private Amount originalAmount;
    private Amount alteredAmount;
    private Amount offerAmount;
    private transient PaymentBill paymentBill;
    private transient PaymentOption paymentOption;
    private transient CitrusUser citrusUser;

    /**
     * Null for text that is not a JSON object.
     */
    public static DynamicPricingResponse fromJSON(String json) {
        try {
            return new Gson().fromJson(json, DynamicPricingResponse.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public String getMerchantTxnId() {
        return merchantTxnId;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public Amount getOriginalAmount() {
        return originalAmount;
    }

    /**
     * The amount to pay once the offer (if any) is applied.
     */
    public Amount getAlteredAmount() {
        return alteredAmount;
    }

    public Amount getOfferAmount() {
        return offerAmount;
    }

    public void setPaymentBill(PaymentBill paymentBill) {
        this.paymentBill = paymentBill;
    }

    public void setPaymentOption(PaymentOption paymentOption) {
        this.paymentOption = paymentOption;
    }

    public void setCitrusUser(CitrusUser citrusUser) {
        this.citrusUser = citrusUser;
    }
}
