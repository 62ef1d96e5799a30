/*
 * Process-wide session settings for the payment browser, reached through getInstance. They hold
 * card details, transaction details, native screen type, payment status, the payment URL with its
 * headers, and the OTP auto-read and auto-submit flags. The activity reads them in onCreate. clear
 * drops the shared instance, so the next getInstance call builds a fresh one with both flags back
 * to true.
 */
package com.fenrorio.citrusbrowser.core;

import java.util.Map;

public class CitrusBrowserConfig {

    public static final String KEY_CITRUS_BROWSER_CONFIG = "key_citrus_browser_config";

    /**
     * Created lazily by getInstance and set back to null by clear.
     */
    private static CitrusBrowserConfig mCitrusBrowserConfig = null;

    private Map<String, String> headers = null;
    private String paymentUrl = null;

    private CardDetails mCardDetails = null;
    private NativeScreenType mNativeScreenType = null;
    private PaymentStatus mPaymentStatus = null;
    private TxnDetails mTxnDetails = null;

    private boolean autoReadOTP = true;

    private boolean autoSubmitOTP = true;

    private CitrusBrowserConfig() {}

    private void enableNativeView(boolean isEnabled) {

    }

    private Map<String, String> getHeaders() {
        return headers;
    }

    public static CitrusBrowserConfig getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from building two instances.
        if(mCitrusBrowserConfig == null) {
            synchronized(CitrusBrowserConfig.class) {
                if(mCitrusBrowserConfig == null) {
                    mCitrusBrowserConfig = new CitrusBrowserConfig();
                }
            }
        }
        return mCitrusBrowserConfig;
    }

    private PaymentStatus getPaymentStatus() {
        return mPaymentStatus;
    }

    private String getPaymentUrl() {
        return paymentUrl;
    }

    private boolean isAutoReadOTP() {
        return autoReadOTP;
    }

    private void setAutoReadOTP(boolean autoReadOTP) {
        this.autoReadOTP = autoReadOTP;
    }

    private void setPaymentHtml(String paymentHtml) {

    }

    private void setPaymentStatus(PaymentStatus paymentStatus) {
        this.mPaymentStatus = paymentStatus;
    }

    private void setPaymentUrl(String paymentUrl) {
        this.paymentUrl = paymentUrl;
    }

    /**
     * Sets the URL and headers together; the one-argument overload leaves the headers as they
     * were.
     */
    private void setPaymentUrl(String paymentUrl, Map<String, String> headers) {
        this.paymentUrl = paymentUrl;
        this.headers = headers;
    }

    public void clear() {
        headers = null;
        mCardDetails = null;
        mTxnDetails = null;
        mPaymentStatus = null;
        mNativeScreenType = null;
        // Code still holding the old instance keeps its other fields, such as paymentUrl and the
        // OTP flags; only later getInstance calls see a new object.
        mCitrusBrowserConfig = null;
    }

    public CardDetails getCardDetails() {
        return mCardDetails;
    }

    public NativeScreenType getNativeScreenType() {
        return mNativeScreenType;
    }

    public TxnDetails getTxnDetails() {
        return mTxnDetails;
    }

    public boolean isAutoSubmitOTP() {
        return autoSubmitOTP;
    }

    public void setAutoSubmitOTP(boolean autoSubmitOTP) {
        this.autoSubmitOTP = autoSubmitOTP;
    }

    public void setCardDetails(CardDetails cardDetails) {
        this.mCardDetails = cardDetails;
    }

    public void setNativeScreenType(NativeScreenType nativeScreenType) {
        this.mNativeScreenType = nativeScreenType;
    }

    public void setTxnDetails(TxnDetails txnDetails) {
        this.mTxnDetails = txnDetails;
    }
}
