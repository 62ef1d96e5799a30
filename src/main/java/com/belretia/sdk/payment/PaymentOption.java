package com.belretia.sdk.payment;

/**
 * A saved payment option, as PgClient and dynamic pricing use it. CardOption implements it.
 */
public abstract class PaymentOption {

    public abstract String getSavePaymentOptionObject();

    public abstract String getSaveDefaultPaymentOptionObject();

    public abstract String getToken();
}
