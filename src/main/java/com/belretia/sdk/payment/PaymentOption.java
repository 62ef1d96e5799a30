package com.belretia.sdk.payment;

/**
 * A saved payment option, as PgClient uses it. The wallet/saved-card parts implement it.
 */
public abstract class PaymentOption {

    public abstract String getSavePaymentOptionObject();

    public abstract String getSaveDefaultPaymentOptionObject();

    public abstract String getToken();
}
