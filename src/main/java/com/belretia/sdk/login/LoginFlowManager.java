package com.belretia.sdk.login;

import android.text.TextUtils;

import com.belretia.sdk.Callback;
import com.belretia.sdk.analytics.AnalyticsEvent;
import com.belretia.sdk.classes.AccessToken;
import com.belretia.sdk.classes.CitrusUMResponse;
import com.belretia.sdk.classes.SendOTPResponse;
import com.belretia.sdk.classes.UpdateMobileResponse;
import com.belretia.sdk.classes.VerifyMobileResponse;
import com.belretia.sdk.logger.CitrusLogger;
import com.belretia.sdk.login.magiclogin.DeviceToken;
import com.belretia.sdk.login.magiclogin.MagicAccountManager;
import com.belretia.sdk.login.magiclogin.MagicLoginResponse;
import com.belretia.sdk.response.CitrusError;

/**
 * This class manages various login processes.
 */
public class LoginFlowManager {

	private final LoginCallback listener;
	private final LoginService service;
	private final BaseAccountManager accountManager;

	/**
	 * constructor
	 * @param callback : the citrus login callback.
	 * @param service : citrus login service
	 * @param accountManager : the citrus account manager.
	 */
	LoginFlowManager(LoginCallback callback, LoginService service, BaseAccountManager accountManager) {
		this.listener = callback;
		this.service = service;
		this.accountManager = accountManager;
	}

	/**
	 * finds the Citrus User based on email and mobile number.
	 * @param email : the email
	 * @param mobile : the mobile number
	 */
	private void findUser(final String email, final String mobile) {

		// Unlike the first lookup in performLogin, this one asks for FULL access, and on success
		// it always ends by showing the login screen.
		service.findUser(email, mobile, AccessType.FULL, accountManager.getDeviceIdForMagicLogin(), new Callback<FindUserResponse>() {
			@Override
			public void success(FindUserResponse findUserResponse) {
				listener.onShowLoginScreen(findUserResponse);
			}

			@Override
			public void error(CitrusError citrusError) {
				listener.sendError(citrusError);
			}
		});
	}

	/**
	 * Sets the limited scope token on the account and saves it using the account manager, if the account is not null.
	 * @param findUserResponse : the find user response
	 * @param citrusAccount : the citrus account
	 */
	void saveLimitedAccount(FindUserResponse findUserResponse, CitrusAccount citrusAccount) {
		// A null account is skipped without any error. Otherwise the account's limited token is
		// replaced by the one from the find user response before it is stored.
		if(citrusAccount != null){
			citrusAccount.setLimitedScopeToken(findUserResponse.getLimitedScopeToken());
			this.accountManager.addAccount(citrusAccount);
		}
	}

	/**
	 * Performs login using password.
	 * @param findUserResponse : the find user response
	 * @param passwordOrOtp : the password
	 */
	void loginWithPassword(final FindUserResponse findUserResponse, final String passwordOrOtp, final PasswordType passwordType) {
		String deviceIdForMagicLogin = accountManager.getDeviceIdForMagicLogin();
		service.login(findUserResponse, passwordOrOtp, passwordType, deviceIdForMagicLogin, new Callback<MagicLoginResponse>() {
			@Override
			public void success(MagicLoginResponse magicLoginResponse) {
				// The returned account is stored with the limited token from findUserResponse
				// before the listener is told of success.
				saveLimitedAccount(findUserResponse, magicLoginResponse.getCitrusAccount());
				listener.sendResponse();
			}

			@Override
			public void error(CitrusError citrusError) {
				listener.onLoginError(passwordType, citrusError);
			}
		});
	}

	/**
	 * sends an otp to the user given a mobile number.
	 * @param mobileNo : the mobile number
	 */
	void sendOtp(String mobileNo) {
		// The outcome is only logged and never reaches a caller. resendOtp passes true where this
		// passes false.
		service.sendOtp(mobileNo, false, new Callback<CitrusUMResponse>() {
			@Override
			public void success(CitrusUMResponse umResponse) {
				CitrusLogger.i("OTP Sent Successfully");
			}

			@Override
			public void error(CitrusError error) {
				CitrusLogger.e("Error occurred while sending otp. " + error.getMessage());
			}
		});
	}

	/**
	 * resends an otp to the user given a mobile number.
	 * @param mobileNo
	 * @param callback
	 */
	void resendOtp(String mobileNo, final Callback<SendOTPResponse> callback) {
		service.sendOtp(mobileNo, true, new Callback<CitrusUMResponse>() {
			@Override
			public void success(CitrusUMResponse umResponse) {
				// The CitrusUMResponse from the service is discarded, and the caller always gets
				// this fixed response on success. The callback may be null.
				SendOTPResponse otpResponse = new SendOTPResponse("R-212-99", "OTP has been resent successfully", "R-212-99");
				if (callback != null)
					callback.success(otpResponse);
				CitrusLogger.i("OTP Sent Successfully");
			}

			@Override
			public void error(CitrusError error) {
				if (callback != null)
					callback.error(error);
				CitrusLogger.e("Error occurred while sending otp. " + error.getMessage());
			}
		});
	}

	/**
	 * logs in the user using email and mobile: If there are existing accounts with same user UUID, do a magic login; Otherwise do normal login.
	 * @param accessType : the access type
	 * @param email : the email
	 * @param mobile : the mobile
	 */
	void performLogin(final String email, final String mobile, final AccessType accessType) {

		// Find a User always with Limited Access while Signing in the user.
		service.findUser(email, mobile, AccessType.LIMITED, accountManager.getDeviceIdForMagicLogin(), new Callback<FindUserResponse>() {
			@Override
			public void success(final FindUserResponse findUserResponse) {
				// The first lookup always uses LIMITED access, and accessType only decides what
				// happens next. LIMITED stores the limited account and finishes. Any other type
				// tries magic login, then falls back to a FULL lookup and the login screen.
				if(accessType == AccessType.LIMITED){
					CitrusAccount citrusAccount = new CitrusAccount(findUserResponse.getCitrusUser(), findUserResponse.getLimitedScopeToken(), null);
					saveLimitedAccount(findUserResponse, citrusAccount);
					AnalyticsEvent analyticsEvent = new AnalyticsEvent("LIMITED_LOGIN_ATTEMPTED", findUserResponse.getUUID(),
							"3.6.5" + accountManager.getAppInfo());
					accountManager.recordAndSubmitEvent(analyticsEvent);
					listener.sendResponse();
				} else {

					if (hasDeviceToken(findUserResponse)) {
						// Magic Login.
						AnalyticsEvent analyticsEvent = new AnalyticsEvent("MAGIC_LOGIN_ATTEMPTED_UUID", findUserResponse.getUUID(),
								"3.6.5" + accountManager.getAppInfo());
						accountManager.recordAndSubmitEvent(analyticsEvent);
						// This cast holds because hasDeviceToken returns true only when
						// accountManager is a MagicAccountManager.
						CitrusAccount citrusAccount = ((MagicAccountManager) accountManager).getAccountWithUUID(findUserResponse.getUUID());
						service.magicLogin(citrusAccount, new Callback<MagicLoginResponse>() {
							@Override
							public void success(MagicLoginResponse magicLoginResponse) {

								saveLimitedAccount(findUserResponse, magicLoginResponse.getCitrusAccount());
								listener.sendResponse();
							}

							@Override
							public void error(CitrusError citrusError) {
								AnalyticsEvent analyticsEvent = new AnalyticsEvent("MAGIC_LOGIN_FAILED_UUID", findUserResponse.getUUID(),
										"3.6.5" + accountManager.getAppInfo());
								accountManager.recordAndSubmitEvent(analyticsEvent);
								CitrusLogger.e("Unable to login using Magic Login");
								// A failed magic login is not reported to the listener as an
								// error. The user is sent to the login screen through a FULL
								// lookup instead.
								findUser(email, mobile);
								CitrusLogger.e(citrusError.getMessage());
							}
						});
					} else {
						AnalyticsEvent analyticsEvent = new AnalyticsEvent("NORMAL_LOGIN_ATTEMPTED_UUID", findUserResponse.getUUID(),
								"3.6.5" + accountManager.getAppInfo());
						accountManager.recordAndSubmitEvent(analyticsEvent);
						findUser(email, mobile);
					}
				}
			}

			@Override
			public void error(CitrusError citrusError) {
				// no user uuid is available here, so the event is identified by email:mobile.
				AnalyticsEvent analyticsEvent = new AnalyticsEvent("NORMAL_LOGIN_FAILED_UUID", email+":"+mobile, "3.6.5" + accountManager
                        .getAppInfo());
				accountManager.recordAndSubmitEvent(analyticsEvent);
				listener.sendError(citrusError);
			}
		});
	}

	/**
	 * checks if the account with given user UUID has a device token with a device identifier and an access token. If it has, we can use the magic login process using that.
	 * @param findUserResponse : the find user response
	 * @return : true/false
	 */
	boolean hasDeviceToken(FindUserResponse findUserResponse) {
		// False unless the manager is a MagicAccountManager holding an account for this UUID. That
		// account's device token must have both a non-empty identifier and a non-empty access
		// token; TextUtils.isEmpty counts null as empty.
		boolean deviceTokenFound = false;
		String currUserUUID = findUserResponse.getUUID();

		if (accountManager instanceof MagicAccountManager) {
			CitrusAccount citrusAccount = ((MagicAccountManager) accountManager).getAccountWithUUID(currUserUUID);
			if (citrusAccount != null && citrusAccount.getDeviceToken() != null) {
				DeviceToken deviceToken = citrusAccount.getDeviceToken();
				deviceTokenFound = !TextUtils.isEmpty(deviceToken.getDeviceIdentifier()) && !TextUtils.isEmpty(deviceToken.getAccessToken());
			}
		}

		return deviceTokenFound;
	}

	/**
	 * verify the mobile number
	 * @param otp : verification code used to verify the mobile number.
	 */
	void verifyMobile(String otp, final Callback<VerifyMobileResponse> callback) {

		// This needs the limited scope token stored by an earlier sign-in. Without it the service
		// is not called, and the callback, if any, gets an error.
		AccessToken token = accountManager.getToken(TokenType.LIMITED_SCOPE_TOKEN);
		if (token != null) {
			service.verifyMobile(token, otp, callback);
		} else {
			if(callback!=null)  callback.error(new CitrusError("Have you Signed In? Token not found!!!"));
		}
	}

	/**
	 * update the mobile number
	 * @param otp : verification code used to verify the mobile number.
	 * @param callback : the callback
	 */
	void updateMobile(String otp, final Callback<UpdateMobileResponse> callback) {

		// Same rule as verifyMobile: no stored limited scope token means no service call.
		AccessToken token = accountManager.getToken(TokenType.LIMITED_SCOPE_TOKEN);
		if (token != null) {
			service.updateMobile(token, otp, callback);
		} else {
			if(callback!=null)  callback.error(new CitrusError("Have you Signed In? Token not found!!!"));
		}
	}

    /**
     * requesting otp to the user for provided mobileNo.
     * @param mobileNo : the mobile number for which otp will be requested
     * @param sendOTPCallback : the callback
     */
    void requestOtp(String mobileNo, final Callback<SendOTPResponse> sendOTPCallback) {

        service.requestOtp(mobileNo, sendOTPCallback);
    }
}
