package com.belretia.sdk.payment;

import com.belretia.sdk.classes.Amount;

/**
 * The merchant's bill for one payment, read by Gson from the bill URL's JSON answer:
 * {"merchantTxnId": "...", "merchantAccessKey": "...", "amount": {"value": "2500.00", "currency": "INR"}}
 */
public class PaymentBill {

    private String merchantTxnId;
    private String merchantAccessKey;
    private Amount amount;

    public String getMerchantTxnId() {
        return merchantTxnId;
    }

    public String getMerchantAccessKey() {
        return merchantAccessKey;
    }

    public Amount getAmount() {
        return amount;
    }
}
