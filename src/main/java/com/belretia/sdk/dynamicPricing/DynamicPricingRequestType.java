/*
 * Holds the inputs for a dynamic pricing request and never changes them.
 * DynamicPricingRequest.toJSON always reads the amount but writes the payment option and user only
 * when they are non-null.
 */
package com.belretia.sdk.dynamicPricing;

import com.belretia.sdk.CitrusUser;
import com.belretia.sdk.classes.Amount;
import com.belretia.sdk.payment.PaymentOption;

/**
 * What dynamic pricing is asked for: the original amount, the payment option and the user.
 */
public class DynamicPricingRequestType {

    private final Amount originalAmount;
    private final PaymentOption paymentOption;
    private final CitrusUser citrusUser;

    /**
     * Nothing is checked here, so nulls are stored as given.
     */
    public DynamicPricingRequestType(Amount originalAmount, PaymentOption paymentOption, CitrusUser citrusUser) {
        this.originalAmount = originalAmount;
        this.paymentOption = paymentOption;
        this.citrusUser = citrusUser;
    }

    public Amount getOriginalAmount() {
        return originalAmount;
    }

    public PaymentOption getPaymentOption() {
        return paymentOption;
    }

    public CitrusUser getCitrusUser() {
        return citrusUser;
    }
}
