/*
 * Mutable holder for one card: either a full number or a prefix and suffix pair, plus a token.
 */
package com.fenrorio.citrusbrowser.core;

import android.text.TextUtils;

public class CardDetails {

    private String mCardNumber = null;
    private String mCardPrefix = null;
    private String mCardSuffix = null;
    private String mCardToken = null;

    public CardDetails() {
    }

    /**
     * Arguments go in the order number, prefix, suffix, token.
     */
    public CardDetails(String mCardNumber, String mCardPrefix, String mCardSuffix, String mCardToken) {
        this.mCardNumber = mCardNumber;
        this.mCardPrefix = mCardPrefix;
        this.mCardSuffix = mCardSuffix;
        this.mCardToken = mCardToken;
    }

    public String getCardNumber() {
        // An empty or null full number falls back to the prefix joined to the suffix, so prefix
        // "411111" and suffix "1111" give "4111111111".
        return !TextUtils.isEmpty(mCardNumber) ? mCardNumber : (mCardPrefix + mCardSuffix);
    }

    public String getCardPrefix() {
        return mCardPrefix;
    }

    public String getCardSuffix() {
        return mCardSuffix;
    }

    public String getCardToken() {
        return mCardToken;
    }

    public void setCardNumber(String cardNumber) {
        this.mCardNumber = cardNumber;
    }

    public void setCardPrefix(String cardPrefix) {
        this.mCardPrefix = cardPrefix;
    }

    public void setCardSuffix(String cardSuffix) {
        this.mCardSuffix = cardSuffix;
    }

    public void setCardToken(String cardToken) {
        this.mCardToken = cardToken;
    }
}
