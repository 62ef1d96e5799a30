package com.belretia.sdk.response;

import com.belretia.sdk.classes.Amount;

/**
 * Answer of a prepaid money transfer (send money, cashout), as the service sends it (read by
 * Gson): {"status", "amount": {"value", "currency"}, "to" (transfer) or "account" (cashout),
 * "message"}.
 */
public class PaymentResponse {

    private String status;
    private Amount amount;
    private String to;
    private String account;
    private String message;

    public String getStatus() {
        return status;
    }

    public Amount getAmount() {
        return amount;
    }

    /**
     * The mobile number money was sent to; null for a cashout.
     */
    public String getTo() {
        return to;
    }

    /**
     * The bank account of a cashout; null for a transfer.
     */
    public String getAccount() {
        return account;
    }

    public String getMessage() {
        return message;
    }
}
