/*
 * Shows the login dialog for a find-user result and routes each user action in the dialog to the
 * login API. showLoginScreen stores the response and the dialog in fields. Its listener saves the
 * password or OTP and its type before it calls proceed, so getPasswordOrOTP and getPasswordType
 * return what the user last entered. onHideLoginScreen and onLoginError act on that stored dialog.
 * The stored response decides whether the dialog hides itself or is dismissed.
 */
package com.belretia.sdk.login;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.belretia.sdk.Callback;
import com.belretia.sdk.CitrusUser;
import com.belretia.sdk.classes.SendOTPResponse;
import com.belretia.sdk.classes.UpdateMobileResponse;
import com.belretia.sdk.classes.VerifyMobileResponse;
import com.belretia.sdk.response.CitrusError;

public class LoginDialogProcessor extends CitrusLoginApi.LoginProcessor {

	private LoginDialogFragment dialog = null;
	private String passwordOrOtp = null;
	private PasswordType passwordType = null;
	private FindUserResponse findUserResponse = null;

	LoginDialogProcessor(Context context) {
		super(context);
	}

	private void dismissDialog(){
		if(dialog!=null) dialog.dismiss();
	}

	/**
	 * shows the login screen
	 *
	 * @param findUserResponse : the find user response required on the login screen
	 */
	private void showLoginScreen(final FindUserResponse findUserResponse, final CitrusLoginApi loginApi) {

		// Stored before the context checks, so onHideLoginScreen can see the login type even when
		// no dialog gets shown.
		this.findUserResponse = findUserResponse;

		// A dialog is only shown when the context is an AppCompatActivity whose window is visible.
		// Otherwise nothing is shown, and the dialog field keeps its earlier value.
		if(context instanceof AppCompatActivity){
			AppCompatActivity activity = (AppCompatActivity)context;
			if(activity.getWindow().getDecorView().isShown()) {
				FragmentManager fm = activity.getSupportFragmentManager();
				dialog = LoginDialogFragment.newInstance(findUserResponse.getCitrusUser(),
						findUserResponse.getAvailableLoginType());
				dialog.setListener(new LoginDialogFragment.LoginDialogListener() {
					@Override
					public void onLogin(String passwordOrOtp, PasswordType passwordType) {
						// Set before proceed, so these values are already in place when the
						// getters are read.
						LoginDialogProcessor.this.passwordOrOtp = passwordOrOtp;
						LoginDialogProcessor.this.passwordType = passwordType;
						loginApi.proceed(findUserResponse);
					}

					@Override
					public void onSendMobileVerificationCode(final String mobileNumber, final Callback<UpdateMobileResponse> callback) {
						loginApi.sendMobileVerificationCode(mobileNumber, new Callback<UpdateMobileResponse>() {
							@Override
							public void success(UpdateMobileResponse updateMobileResponse) {
								// Only response code 1 reaches the caller's callback. Any other
								// code, or no answer, closes the dialog, and the callback is never
								// called.
								if (updateMobileResponse != null && updateMobileResponse.getResponseCode() == 1) {
									callback.success(updateMobileResponse);
								} else {
									dismissDialog();
								}
							}

							@Override
							public void error(CitrusError error) {
								callback.error(error);
							}
						});
					}

					@Override
					public void onVerifyMobile(String mobileVerificationCode) {
						loginApi.verifyMobile(mobileVerificationCode, new Callback<VerifyMobileResponse>() {
							@Override
							public void success(VerifyMobileResponse verifyMobileResponse) {
								// Any success closes the dialog, whatever the response contains.
								dismissDialog();
							}

							@Override
							public void error(CitrusError  error) {
								// Verification failures are always shown to the user as MOTP
								// errors.
								onLoginError(PasswordType.MOTP, error);
							}
						});
					}

					@Override
					public void onLoginWithEmailAndMobile(String email, String mobile) {
						// Email and mobile are set on the API before doLogin starts a new login
						// with them.
						loginApi.setEmail(email);
						loginApi.setMobile(mobile);
						loginApi.doLogin();
					}

					@Override
					public void onForgotPassword(CitrusUser citrusUser) {
						loginApi.forgotPassword(citrusUser);
					}

					@Override
					public void onLoginCancelled() {
						loginApi.onLoginCancelled();
					}

					@Override
					public void onSendOtp(CitrusUser citrusUser, Callback<SendOTPResponse> callback) {
						loginApi.sendOTP(citrusUser,callback);
					}
				});
				// Shown under the tag "login_fragment".
				dialog.show(fm, "login_fragment");
			}
		}
	}

	// ------------ Interface implementations.

	@Override
	public String getPasswordOrOTP() {
		return passwordOrOtp;
	}

	@Override
	public PasswordType getPasswordType() {
		return passwordType;
	}

	@Override
	public void onHideLoginScreen() {

		// For eOTP or password logins, the dialog handles hiding itself instead of being
		// dismissed. With no dialog shown there is nothing to hide.
		if(dialog != null && findUserResponse != null && findUserResponse.getAvailableLoginType() == AvailableLoginType.LOGIN_WITH_EOTP_OR_PASSWORD){
			dialog.onHideLoginScreen();
		}
		else {
			dismissDialog();
		}
	}

	@Override
	public void onLoginError(PasswordType passwordType,CitrusError error) {
		// dialog is used without a null check, so this must only be called after showLoginScreen
		// has created a dialog.
		dialog.showLoginError(passwordType, error);
	}

	@Override
	public void onShowLoginScreen(FindUserResponse findUserResponse, final CitrusLoginApi loginApi) {
		showLoginScreen(findUserResponse, loginApi);
	}
}
