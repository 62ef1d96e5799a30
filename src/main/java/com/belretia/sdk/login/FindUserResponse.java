/*
 * Turns a find-user JSON reply into a response object that holds a login type, a message for the
 * user, the parsed user, a limited-scope token and the response code. fromJSONObject is the entry
 * point. A reply with an "error" key becomes an error response. Any other reply is parsed, and its
 * top-level response code is passed through two separate lookups: getAvailableLoginType picks the
 * login option, and getLoginMessage builds the text. The two lookups cover the same fifteen codes.
 * Most messages get the user's mobile number put in place of the placeholder.
 */
package com.belretia.sdk.login;

import com.belretia.sdk.CitrusUser;
import com.belretia.sdk.classes.AccessToken;

import org.json.JSONException;
import org.json.JSONObject;

public class FindUserResponse extends BaseResponse {

	/**
	 * These are various possible response messages.
	 */
	protected static final String MESSAGE_SIGNED_IN_LIMITED_SCOPE = "User signed in with limited scope token";
	// placeholder in the messages below, replaced with the mobile number
	protected static String replaceStr = "####";
	/**
	 * The placeholder is joined into these templates once, at class initialization, and
	 * getLoginMessage later replaces that text with the mobile number.
	 */
	protected static final String MESSAGE_LOGIN_MOTP_PASSWORD = "Please Sign in with MOTP sent on " + replaceStr + " or by using your Citrus Password";
	protected static final String MESSAGE_LOGIN_MVERIFICATION_CODE_PASSWORD = "Please Sign in with Verification Code sent on " + replaceStr + " or by using your Citrus Password";
	protected static final String MESSAGE_LOGIN_MOTP = "Please Sign in with MOTP sent on " + replaceStr;
	protected static final String MESSAGE_LOGIN_MVERIFICATION_CODE = "Please Sign in with Verification Code sent on " + replaceStr;
	protected static final String MESSAGE_LOGIN_EOTP_OR_PASSWORD = "Please Sign in with eOTP or by using your Citrus Password";
	protected static final String MESSAGE_SOME_ERROR_OCCURRED = "Some Error Occurred";

	/**
	 * Various response codes.
	 */
	private static final String RESP_CODE_LIMITED_SCOPE_NEW_USER = "R-225-01";
	private static final String RESP_CODE_LOGIN_PASS_NEW_USER = "R-225-02";
	private static final String RESP_CODE_SUCCESS_WITH_LIM_SCOPE_NEW_USER = "R-225-03";
	private static final String RESP_CODE_LIMITED_SCOPE_EXISTING_USER = "R-225-04";
	private static final String RESP_CODE_LOGIN_PASSWORD_EXISTING_USER = "R-225-05";
	private static final String RESP_CODE_SUCCESS_WITH_LIM_SCOPE_EXISTING_USER = "R-225-06";
	private static final String RESP_CODE_SUCCESS_FULL_NEW = "R-225-07";
	private static final String RESP_CODE_LIMITED_SCOPE_NEW = "R-225-08";
	private static final String RESP_CODE_LOGIN_PASS_NEW = "R-225-09";
	private static final String RESP_CODE_SUCCESS_WITH_LIM_SCOPE_NEW = "R-225-10";
	private static final String RESP_CODE_LIMITED_SCOPE_VERIFY = "R-225-11";
	private static final String RESP_CODE_LOGIN_PASS_VERIFY = "R-225-12";
	private static final String RESP_CODE_SUCCESS_WITH_LIM_SCOPE_VERIFY = "R-225-13";
	private static final String RESP_CODE_LOGIN_EOTP_PASS = "R-225-14";
	private static final String RESP_CODE_SUCC_WITH_LIM_SCOPE = "R-225-15";

	/**
	 * These defaults stay as they are in an error response, because the error constructor sets
	 * none of them.
	 */
	private AvailableLoginType availableLoginType = AvailableLoginType.LOGIN_NONE;
	private String loginMessage = null;
	private CitrusUser citrusUser = null;
	private AccessToken limitedScopeToken = null;
	/**
	 * Only fromJSONObject sets this, and only when the reply has a profileData object.
	 */
	private String requestedMobile = null;
	private String responseCode;

	/**
	 * constructor to create a response.
	 *
	 * @param availableLoginType 	: the login type available.
	 * @param responseCode          : the response code
	 * @param loginMessage          : the login message
	 * @param citrusUser            : the citrus user
	 * @param limitedScopeToken     : the limited scope token
	 */
	protected FindUserResponse(AvailableLoginType availableLoginType,
							   String responseCode,
							   String loginMessage,
							   CitrusUser citrusUser,
							   AccessToken limitedScopeToken) {
		// requestedMobile is not a parameter here, so it stays null until fromJSONObject sets it
		// after construction.
		this.availableLoginType = availableLoginType;
		this.responseCode = responseCode;
		this.loginMessage = loginMessage;
		this.citrusUser = citrusUser;
		this.limitedScopeToken = limitedScopeToken;

	}

	/**
	 * constructor to create a response with an error.
	 *
	 * @param responseError : the error response.
	 */
	protected FindUserResponse(ResponseError responseError) {
		// Only the error goes to the base class, so the login type stays LOGIN_NONE and the
		// message, user, token and response code stay null.
		super(responseError);
	}

	/**
	 * creates a response from a JSON.
	 *
	 * @param response : the source response
	 */
	static FindUserResponse fromJSONObject(JSONObject response) {
		// Stays null, and is returned as null, when the reply is null or when a required JSON key
		// is missing.
		FindUserResponse findUserAccountResponse = null;

		if (response != null) {
			if (response.has("error")) {
				// optString returns an empty string for a missing key, so a reply with "error" but
				// no "error_description" still builds a ResponseError, with an empty message.
				String errorCode = response.optString("error");
				String errorMessage = response.optString("error_description");
				ResponseError responseError = new ResponseError(errorCode, errorMessage);
				findUserAccountResponse = new FindUserResponse(responseError);
			}
			else {
				try {
					// Both "responseData" and its "limitedAccessToken" are required: if either is
					// missing, getJSONObject throws a JSONException, the catch below handles it,
					// and the method returns null.
					JSONObject responseData = response.getJSONObject("responseData");
					AccessToken limitedScopeToken = AccessToken.fromJSON(responseData.getJSONObject("limitedAccessToken").toString());
					// optJSONObject returns null rather than throwing, so profileData is optional
					// at this point.
					JSONObject profileData = responseData.optJSONObject("profileData");
					CitrusUser citrusUser = CitrusUser.fromJSONObject(profileData);

					// The response code is read from the top-level reply, not from responseData.
					String responseCode = response.optString("responseCode");
					AvailableLoginType availableLoginType = getAvailableLoginType(responseCode);
					String message = getLoginMessage(responseCode, citrusUser.getMobileNo());
					findUserAccountResponse = new FindUserResponse(availableLoginType, responseCode, message, citrusUser, limitedScopeToken);
					// optString stores an empty string when profileData exists but has no
					// "requestedMobile".
					if (profileData != null){
						findUserAccountResponse.requestedMobile = profileData.optString("requestedMobile");
					}
				} catch (JSONException e) {
					// The exception is only printed, and findUserAccountResponse stays null for
					// the caller.
					e.printStackTrace();
				}
			}
		}

		return findUserAccountResponse;
	}

	/**
	 * gets the current available login type
	 *
	 * @param responseCode : the response code
	 * @return : the current available login type
	 */
	private static AvailableLoginType getAvailableLoginType(String responseCode) {
		// Any code not listed below, including null (equalsIgnoreCase(null) is false), gives
		// LOGIN_NONE.
		AvailableLoginType loginType = AvailableLoginType.LOGIN_NONE;

		// Codes 01, 04, 08 and 11 mean MOTP only. Codes 02, 05, 09 and 12 mean MOTP or password.
		// Codes 03, 06, 07, 10, 13 and 15 mean limited access. Code 14 means eOTP or password.
		// Matching ignores case.
		if (RESP_CODE_LIMITED_SCOPE_NEW_USER.equalsIgnoreCase(responseCode) || RESP_CODE_LIMITED_SCOPE_NEW.equalsIgnoreCase(responseCode) ||
				RESP_CODE_LIMITED_SCOPE_EXISTING_USER.equalsIgnoreCase(responseCode) || RESP_CODE_LIMITED_SCOPE_VERIFY.equalsIgnoreCase(responseCode)) {
			loginType = AvailableLoginType.LOGIN_WITH_MOTP;
		}
		else if (RESP_CODE_LOGIN_PASS_NEW_USER.equalsIgnoreCase(responseCode) || RESP_CODE_LOGIN_PASS_NEW.equalsIgnoreCase(responseCode) ||
				RESP_CODE_LOGIN_PASSWORD_EXISTING_USER.equalsIgnoreCase(responseCode) || RESP_CODE_LOGIN_PASS_VERIFY.equalsIgnoreCase(responseCode)) {
			loginType = AvailableLoginType.LOGIN_WITH_MOTP_OR_PASSWORD;
		}
		else if (RESP_CODE_SUCCESS_WITH_LIM_SCOPE_NEW_USER.equalsIgnoreCase(responseCode) || RESP_CODE_SUCCESS_WITH_LIM_SCOPE_EXISTING_USER.equalsIgnoreCase(responseCode) ||
				RESP_CODE_SUCCESS_FULL_NEW.equalsIgnoreCase(responseCode) ||
				RESP_CODE_SUCCESS_WITH_LIM_SCOPE_NEW.equalsIgnoreCase(responseCode) || RESP_CODE_SUCCESS_WITH_LIM_SCOPE_VERIFY.equalsIgnoreCase(responseCode) ||
				RESP_CODE_SUCC_WITH_LIM_SCOPE.equalsIgnoreCase(responseCode)) {
			loginType = AvailableLoginType.LOGIN_WITH_LIMITED_ACCESS;
		}
		else if (RESP_CODE_LOGIN_EOTP_PASS.equalsIgnoreCase(responseCode)) {
			loginType = AvailableLoginType.LOGIN_WITH_EOTP_OR_PASSWORD;
		}

		return loginType;
	}

	/**
	 * gets the login message to show for the given response code.
	 *
	 * @param responseCode : the response code
	 * @param mobileNumber : the mobile number
	 * @return the login message
	 */
	private static String getLoginMessage(String responseCode, String mobileNumber) {
		// Returned for any code that matches no branch below.
		String loginMessage = MESSAGE_SOME_ERROR_OCCURRED;

		// Codes are matched with equals, which is case-sensitive, while getAvailableLoginType
		// ignores case. For example, "R-225-04" with mobile "5550001" gives "Please Sign in with
		// Verification Code sent on 5550001".
		if (RESP_CODE_LIMITED_SCOPE_NEW_USER.equals(responseCode)) {
			// String.replace throws NullPointerException on a null replacement, so mobileNumber
			// must be non-null for every branch that fills in the placeholder.
			loginMessage = MESSAGE_LOGIN_MOTP.replace(replaceStr, mobileNumber);
		}
		else if (RESP_CODE_LOGIN_PASS_NEW_USER.equals(responseCode)) {
			loginMessage = MESSAGE_LOGIN_MOTP_PASSWORD.replace(replaceStr, mobileNumber);
		}
		else if (RESP_CODE_SUCCESS_WITH_LIM_SCOPE_NEW_USER.equals(responseCode)) {
			loginMessage = MESSAGE_SIGNED_IN_LIMITED_SCOPE;
		}
		else if (RESP_CODE_LIMITED_SCOPE_EXISTING_USER.equals(responseCode)) {
			loginMessage = MESSAGE_LOGIN_MVERIFICATION_CODE.replace(replaceStr, mobileNumber);
		}
		else if (RESP_CODE_LOGIN_PASSWORD_EXISTING_USER.equals(responseCode)) {
			loginMessage = MESSAGE_LOGIN_MVERIFICATION_CODE_PASSWORD.replace(replaceStr, mobileNumber);
		}
		else if (RESP_CODE_SUCCESS_WITH_LIM_SCOPE_EXISTING_USER.equals(responseCode) ||
				RESP_CODE_SUCCESS_FULL_NEW.equals(responseCode)) {
			loginMessage = MESSAGE_SIGNED_IN_LIMITED_SCOPE;
		}
		else if (RESP_CODE_LOGIN_PASS_NEW.equals(responseCode)) {
			loginMessage = MESSAGE_LOGIN_MOTP_PASSWORD.replace(replaceStr, mobileNumber);
		}
		else if (RESP_CODE_SUCCESS_WITH_LIM_SCOPE_NEW.equals(responseCode) ||
				RESP_CODE_SUCCESS_WITH_LIM_SCOPE_VERIFY.equals(responseCode)) {
			loginMessage = MESSAGE_SIGNED_IN_LIMITED_SCOPE;
		}
		else if (RESP_CODE_LIMITED_SCOPE_VERIFY.equals(responseCode)) {
			loginMessage = MESSAGE_LOGIN_MVERIFICATION_CODE.replace(replaceStr, mobileNumber);
		} else if (RESP_CODE_LIMITED_SCOPE_NEW.equals(responseCode)) {
			loginMessage = MESSAGE_LOGIN_MOTP.replace(replaceStr, mobileNumber);
		} else if (RESP_CODE_LOGIN_PASS_VERIFY.equals(responseCode)) {
			loginMessage = MESSAGE_LOGIN_MVERIFICATION_CODE_PASSWORD.replace(replaceStr, mobileNumber);
		}else if(RESP_CODE_LOGIN_EOTP_PASS.equals(responseCode)){
			// This template has no placeholder, so the mobile number is not used here.
			loginMessage = MESSAGE_LOGIN_EOTP_OR_PASSWORD;
		} else if(RESP_CODE_SUCC_WITH_LIM_SCOPE.equals(responseCode)){
			loginMessage = MESSAGE_SIGNED_IN_LIMITED_SCOPE;
		}
		return loginMessage;
	}

	/**
	 * gets the available login type
	 *
	 * @return : the login type
	 */
	public AvailableLoginType getAvailableLoginType() {
		return availableLoginType;
	}

	/**
	 * gets the citrus user gathered from the response.
	 *
	 * @return : the citrus user
	 */
	public CitrusUser getCitrusUser() {
		return citrusUser;
	}

	/**
	 * gets the limited scope token from the response.
	 *
	 * @return : the limited scope token
	 */
	AccessToken getLimitedScopeToken() {
		return limitedScopeToken;
	}

	/**
	 * gets the login message
	 *
	 * @return : the login message.
	 */
	public String getLoginMessage() {
		return loginMessage;
	}

	public String getRequestedMobile() {
		return requestedMobile;
	}

	public String getResponseCode() {
		return responseCode;
	}

	public String getUUID() {
		// An empty string, not null, stands for "no user", which is the case for error responses.
		return citrusUser != null ? citrusUser.getUuid() : "";
	}
}
