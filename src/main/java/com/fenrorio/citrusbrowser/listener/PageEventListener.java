package com.fenrorio.citrusbrowser.listener;

/**
 * Requests of the OTP popup view (OTPPopupView) to the fragment that drives the bank page.
 */
public interface PageEventListener {

    void onRequestOtp();

    void onShowMessage(String message);

    void onChoosePassword();

    void onSubmitOtp(String otp);

    void onResendOtp();

    void onSubmitPassword(String password);

    void onEnterOtpManually();

    void onCardRegistrationShown();
}
