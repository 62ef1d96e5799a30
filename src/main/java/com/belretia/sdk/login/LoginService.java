/*
 * Wraps the sign-in endpoints in a BaseClient, so each of its requests resolves against the
 * environment's base URL. Find-user and sign-in go through executeCustomJsonApi and are parsed
 * here into three outcomes: unparseable, service error or success. The OTP, mobile update and
 * mobile verify answers are parsed by the executor into response classes. The sign-in calls take
 * the signin id and secret from tokenUtils, and the mobile calls need an access token for the
 * authorization header.
 */
package com.belretia.sdk.login;

import android.content.Context;

import com.belretia.sdk.Callback;
import com.belretia.sdk.Environment;
import com.belretia.sdk.classes.AccessToken;
import com.belretia.sdk.classes.CitrusUMResponse;
import com.belretia.sdk.classes.SendOTPResponse;
import com.belretia.sdk.classes.UpdateMobileResponse;
import com.belretia.sdk.classes.VerifyMobileResponse;
import com.belretia.sdk.login.magiclogin.MagicLoginRequestBuilder;
import com.belretia.sdk.login.magiclogin.MagicLoginResponse;
import com.belretia.sdk.network.Api;
import com.belretia.sdk.network.BaseClient;
import com.belretia.sdk.network.UmClient;
import com.belretia.sdk.network.request.ApiExecutor;
import com.belretia.sdk.network.request.ApiRequest;
import com.belretia.sdk.network.request.RequestBody;
import com.belretia.sdk.network.request.RequestBodyType;
import com.belretia.sdk.response.CitrusError;
import com.belretia.sdk.response.CitrusResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sign-in service's calls (on environment.getBaseUrl()): find a user, sign in with a
 * password or OTP or with the device token, send an OTP, verify and update the mobile number.
 * Find-user and sign-in answers are JSON whose "error"/"error_description" reach the callback as
 * a CitrusError.
 */
class LoginService extends BaseClient {

    /**
     * Runs every request of this client except sendOtp, which goes through UmClient.
     */
    private final ApiExecutor apiExecutor;

    LoginService(Context context, Environment environment) {
        super(context, environment);
        apiExecutor = ApiExecutor.getInstance(context);
    }

    /**
     * This override ties every Api entry sent by this client to environment.getBaseUrl().
     */
    @Override
    public String getBaseUrl() {
        return environment.getBaseUrl();
    }

    /**
     * POST {"email", "mobile", "accessType", "clientId", "clientSecret", "cadi"}.
     */
    void findUser(String email, String mobile, AccessType accessType, String deviceId, final Callback<FindUserResponse> callback) {
        // When validate() fails, no request goes out and the callback gets the credentials error
        // at once.
        if (!validate()) {
            sendError(callback, new CitrusError("Please make sure SignIn Id, SignIn Secret, SignUp Id, SignUp Secret & Vanity are not blank", CitrusResponse.Status.FAILED));
            return;
        }
        JSONObject body = new JSONObject();
        try {
            // In org.json, put removes the key when the value is null, so a missing email, mobile
            // number or device id is simply absent from the body.
            body.put("email", email);
            body.put("mobile", mobile);
            body.put("accessType", accessType.name());
            body.put("clientId", tokenUtils.getSigninId());
            body.put("clientSecret", tokenUtils.getSigninSecret());
            body.put("cadi", deviceId);
        } catch (JSONException e) {
            // The callback gets the JSON error message and no request is sent.
            sendError(callback, new CitrusError(e.getMessage(), CitrusResponse.Status.FAILED));
            return;
        }
        ApiRequest request = new ApiRequest.Builder(Api.UM_FIND_USER)
                .requestBody(new RequestBody(RequestBodyType.JSON, body))
                .build();
        apiExecutor.executeCustomJsonApi(this, request, new Callback<JSONObject>() {
            @Override
            public void success(JSONObject json) {
                // A null parse becomes "Some Error Occurred"; a parsed service error reaches the
                // callback through ResponseError.getMessage(), which returns the description or,
                // when that is empty, the error code; only a clean answer reaches success.
                FindUserResponse response = FindUserResponse.fromJSONObject(json);
                if (response == null) {
                    sendError(callback, new CitrusError("Some Error Occurred", CitrusResponse.Status.FAILED));
                } else if (response.getResponseError() != null) {
                    sendError(callback, new CitrusError(response.getResponseError().getMessage(), CitrusResponse.Status.FAILED));
                } else {
                    sendResponse(callback, response);
                }
            }

            @Override
            public void error(CitrusError error) {
                // Network and HTTP failures from the executor pass through unchanged.
                sendError(callback, error);
            }
        });
    }

    /**
     * Signs the found user in with the entered secret, and the requested mobile number from the
     * find answer goes along in the request.
     */
    void login(FindUserResponse findUserResponse, String passwordOrOtp, PasswordType passwordType, String deviceId, Callback<MagicLoginResponse> callback) {
        signIn(new MagicLoginRequestBuilder(mContext, tokenUtils.getSigninId(), tokenUtils.getSigninSecret(),
                findUserResponse.getCitrusUser(), passwordOrOtp, passwordType, deviceId, findUserResponse.getRequestedMobile()), callback);
    }

    /**
     * Signs in again from a stored account, with no password or OTP.
     */
    void magicLogin(CitrusAccount citrusAccount, Callback<MagicLoginResponse> callback) {
        signIn(new MagicLoginRequestBuilder(mContext, tokenUtils.getSigninId(), tokenUtils.getSigninSecret(), citrusAccount), callback);
    }

    /**
     * Both sign-in paths post the builder's JSON to UM_SIGN_IN and share the parsing below.
     */
    private void signIn(MagicLoginRequestBuilder builder, final Callback<MagicLoginResponse> callback) {
        ApiRequest request = new ApiRequest.Builder(Api.UM_SIGN_IN)
                .requestBody(new RequestBody(RequestBodyType.JSON, builder.toJsonString()))
                .build();
        apiExecutor.executeCustomJsonApi(this, request, new Callback<JSONObject>() {
            @Override
            public void success(JSONObject json) {
                MagicLoginResponse response = MagicLoginResponse.parseResponse(json);
                if (response == null) {
                    sendError(callback, new CitrusError("Some Error Occurred", CitrusResponse.Status.FAILED));
                } else if (response.getResponseError() != null) {
                    sendError(callback, new CitrusError(response.getResponseError().getMessage(), CitrusResponse.Status.FAILED));
                } else {
                    sendResponse(callback, response);
                }
            }

            @Override
            public void error(CitrusError error) {
                sendError(callback, error);
            }
        });
    }

    /**
     * A mobile OTP for the number; a resend goes out as source "RESEND".
     */
    void sendOtp(String mobileNo, boolean resend, Callback<CitrusUMResponse> callback) {
        // Goes through UmClient rather than this client's executor; the OTP type is always "MOTP"
        // and only the source changes, "RESEND" for a resend and "SIGNIN" otherwise.
        UmClient.getInstance(mContext, environment).sendOneTimePassword(resend ? "RESEND" : "SIGNIN", "MOTP", mobileNo, callback);
    }

    /**
     * Builds the same SIGNIN/MOTP body as sendOtp but posts it through this client and reads the
     * answer as SendOTPResponse, not as the endpoint's CitrusUMResponse.
     */
    void requestOtp(String mobileNo, Callback<SendOTPResponse> callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("source", "SIGNIN");
            body.put("otpType", "MOTP");
            body.put("identity", mobileNo);
        } catch (JSONException e) {
            sendError(callback, new CitrusError(e.getMessage(), CitrusResponse.Status.FAILED));
            return;
        }
        ApiRequest request = new ApiRequest.Builder(Api.UM_SEND_ONE_TIME_PASSWORD)
                .requestBody(new RequestBody(RequestBodyType.JSON, body))
                .build();
        apiExecutor.executeCustomObjectApi(this, request, SendOTPResponse.class, callback);
    }

    /**
     * Posts {"verificationCode": code} to UM_VERIFY_MOBILE under the given token.
     */
    void verifyMobile(AccessToken token, String verificationCode, Callback<VerifyMobileResponse> callback) {
        sendWithToken(Api.UM_VERIFY_MOBILE, token, "verificationCode", verificationCode, callback);
    }

    /**
     * Sends {"mobile": number} by PUT to UM_UPDATE_MOBILE under the given token.
     */
    void updateMobile(AccessToken token, String mobileNo, Callback<UpdateMobileResponse> callback) {
        sendWithToken(Api.UM_UPDATE_MOBILE, token, "mobile", mobileNo, callback);
    }

    /**
     * Builds a one-key JSON body and sends it with the token as authorization; unlike requestOtp,
     * no answer class is passed here.
     */
    private void sendWithToken(Api api, AccessToken token, String key, String value, Callback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put(key, value);
        } catch (JSONException e) {
            sendError(callback, new CitrusError(e.getMessage(), CitrusResponse.Status.FAILED));
            return;
        }
        ApiRequest request = new ApiRequest.Builder(api)
                .authorizationToken(token.getHeaderAccessToken())
                .requestBody(new RequestBody(RequestBodyType.JSON, body))
                .build();
        apiExecutor.executeCustomObjectApi(this, request, callback);
    }
}
