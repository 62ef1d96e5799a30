package com.belretia.sdk.login;

import android.content.Context;
import android.text.TextUtils;

import com.belretia.sdk.Callback;
import com.belretia.sdk.CitrusUser;
import com.belretia.sdk.Environment;
import com.belretia.sdk.classes.CitrusUMResponse;
import com.belretia.sdk.classes.SendOTPResponse;
import com.belretia.sdk.classes.UpdateMobileResponse;
import com.belretia.sdk.classes.VerifyMobileResponse;
import com.belretia.sdk.logger.CitrusLogger;
import com.belretia.sdk.login.magiclogin.MagicAccountManager;
import com.belretia.sdk.network.UmClient;
import com.belretia.sdk.response.CitrusError;
import com.belretia.sdk.response.CitrusResponse;

/**
 * Wallet sign-in. Give the email and mobile number and call doLogin(): the user is looked up;
 * with LIMITED access the limited account is kept at once, otherwise the device's stored token is
 * tried (magic login) and, failing that, the sign-in screens open over the activity given as
 * context (a LoginDialogFragment run by a LoginDialogProcessor). The signed-in account is kept in
 * the Android account manager and handed to the callback; a failed look-up or a cancelled
 * sign-in goes to callback.error.
 */
public class CitrusLoginApi {

    /**
     * Shows the sign-in screens and holds what the user entered.
     */
    public abstract static class LoginProcessor {

        protected final Context context;

        protected LoginProcessor(Context context) {
            this.context = context;
        }

        public abstract String getPasswordOrOTP();

        public abstract PasswordType getPasswordType();

        public abstract void onHideLoginScreen();

        public abstract void onLoginError(PasswordType passwordType, CitrusError error);

        public abstract void onShowLoginScreen(FindUserResponse findUserResponse, CitrusLoginApi loginApi);
    }

    private final Context context;
    private final Environment environment;
    private final AccessType accessType;
    private final Callback<CitrusAccount> callback;
    private final BaseAccountManager accountManager;
    private final LoginFlowManager loginFlowManager;
    private final LoginProcessor loginProcessor;
    private String email;
    private String mobile;

    /**
     * @param context     the activity (an AppCompatActivity on screen) the sign-in screens open over
     * @param environment the servers to use
     * @param accessType  LIMITED keeps the looked-up user's limited account; FULL signs the user in
     * @param callback    gets the signed-in account, or the error
     */
    public CitrusLoginApi(Context context, Environment environment, AccessType accessType, Callback<CitrusAccount> callback) {
        this.context = context;
        this.environment = environment;
        this.accessType = accessType;
        this.callback = callback;
        this.accountManager = new MagicAccountManager(context.getApplicationContext()) {
        };
        LoginService loginService = new LoginService(context.getApplicationContext(), environment);
        this.loginFlowManager = new LoginFlowManager(new LoginCallback() {
            @Override
            public void onShowLoginScreen(FindUserResponse findUserResponse) {
                loginProcessor.onShowLoginScreen(findUserResponse, CitrusLoginApi.this);
            }

            @Override
            public void sendError(CitrusError error) {
                loginProcessor.onHideLoginScreen();
                CitrusLoginApi.this.callback.error(error);
            }

            @Override
            public void sendResponse() {
                loginProcessor.onHideLoginScreen();
                CitrusLoginApi.this.callback.success(accountManager.getAccount());
            }

            @Override
            public void onLoginError(PasswordType passwordType, CitrusError error) {
                loginProcessor.onLoginError(passwordType, error);
            }
        }, loginService, accountManager);
        this.loginProcessor = new LoginDialogProcessor(context);
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void doLogin() {
        loginFlowManager.performLogin(email, mobile, accessType);
    }

    /**
     * Signs in the found user with what was entered on the sign-in screen.
     */
    void proceed(FindUserResponse findUserResponse) {
        loginFlowManager.loginWithPassword(findUserResponse, loginProcessor.getPasswordOrOTP(), loginProcessor.getPasswordType());
    }

    void sendMobileVerificationCode(String mobileNo, Callback<UpdateMobileResponse> callback) {
        loginFlowManager.updateMobile(mobileNo, callback);
    }

    void verifyMobile(String verificationCode, Callback<VerifyMobileResponse> callback) {
        loginFlowManager.verifyMobile(verificationCode, callback);
    }

    /**
     * Asks for a password reset for the user's email (or mobile number when there is no email).
     */
    void forgotPassword(CitrusUser citrusUser) {
        String identity = citrusUser != null && !TextUtils.isEmpty(citrusUser.getEmailId()) ? citrusUser.getEmailId()
                : citrusUser != null ? citrusUser.getMobileNo() : null;
        UmClient.getInstance(context.getApplicationContext(), environment).resetPassword(identity, new Callback<CitrusUMResponse>() {
            @Override
            public void success(CitrusUMResponse citrusUMResponse) {
                CitrusLogger.i("Password reset requested");
            }

            @Override
            public void error(CitrusError error) {
                CitrusLogger.e("Password reset failed: " + error.getMessage());
            }
        });
    }

    void onLoginCancelled() {
        callback.error(new CitrusError("Sign in cancelled", CitrusResponse.Status.FAILED));
    }

    void sendOTP(CitrusUser citrusUser, Callback<SendOTPResponse> callback) {
        loginFlowManager.resendOtp(citrusUser != null ? citrusUser.getMobileNo() : null, callback);
    }
}
