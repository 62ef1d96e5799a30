package com.fenrorio.citrusbrowser.core;

/**
 * Transaction type and amount of the payment the popup runs for.
 */
public class TxnDetails {

    private final CardType txnType;
    private final PaymentAmount amount;

    public TxnDetails(CardType txnType, PaymentAmount amount) {
        this.txnType = txnType;
        this.amount = amount;
    }

    public CardType getTxnType() {
        return txnType;
    }

    public PaymentAmount getAmount() {
        return amount;
    }
}
