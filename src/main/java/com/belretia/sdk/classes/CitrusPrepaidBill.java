package com.belretia.sdk.classes;

/**
 * The bill for loading money into the prepaid wallet, as the load-money service answers it
 * (read by Gson): {"merchantTxnId", "amount": {"value", "currency"}, "returnUrl", "status"}.
 */
public class CitrusPrepaidBill {

    private String merchantTxnId;
    private Amount amount;
    private String returnUrl;
    private String status;

    public String getMerchantTxnId() {
        return merchantTxnId;
    }

    public Amount getAmount() {
        return amount;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public String getStatus() {
        return status;
    }
}
