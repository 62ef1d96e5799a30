/*
 * Client for user-management calls. Each public method usually checks validate(), builds an
 * ApiRequest with one of the private build helpers and hands it to the shared ApiExecutor; the
 * executor's answer reaches the caller through sendResponse or sendError. Several flows chain
 * asynchronous steps: get a signup token, make the actual call, then often request a username
 * token, and finally hand back a CitrusAccount. Two in-memory caches are shared across calls: the
 * signup token in accessToken and the profile in citrusUser. Profile-changing calls and
 * clearSession reset these caches. loadSignupToken also keeps a signup token with an absolute
 * expiry in the "UserInfo" SharedPreferences, and getInstance creates one shared instance until
 * destroy releases it.
 */
package com.belretia.sdk.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.belretia.sdk.Callback;
import com.belretia.sdk.CitrusUser;
import com.belretia.sdk.Environment;
import com.belretia.sdk.GrantType;
import com.belretia.sdk.classes.AccessToken;
import com.belretia.sdk.classes.CitrusUMResponse;
import com.belretia.sdk.classes.LinkUserExtendedResponse;
import com.belretia.sdk.classes.LinkUserVerifyEOTPUpdateMobile;
import com.belretia.sdk.classes.VerifyMobileResponse;
import com.belretia.sdk.logger.CitrusLogger;
import com.belretia.sdk.login.CitrusAccount;
import com.belretia.sdk.network.request.ApiExecutor;
import com.belretia.sdk.network.request.ApiRequest;
import com.belretia.sdk.network.request.RequestBody;
import com.belretia.sdk.network.request.RequestBodyType;
import com.belretia.sdk.response.CitrusError;
import com.belretia.sdk.response.CitrusResponse;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseClient for mContext, environment, tokenUtils, validate, sendResponse, sendError
 * and destroy; this class adds only the user-management request building and the chaining of their
 * callbacks.
 */
public class UmClient extends BaseClient {
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully constructed client to
     * threads that read it without taking the lock.
     */
    private static volatile UmClient instance = null;
    /**
     * Fetched once in the constructor; every request in this class goes through it, with this
     * client passed as the first argument.
     */
    private ApiExecutor apiExecutor;
    /**
     * Cached signup token, written only by requestSignupToken. Many method parameters and callback
     * arguments share this name and shadow it, so inside them the plain name means the local
     * value; UmClient.this.accessToken reaches the field.
     */
    private AccessToken accessToken = null;
    /**
     * Cached profile. fetchUserProfile fills it and setCitrusUser overwrites it; clearSession, a
     * successful verifyMobile and a successful updateProfile set it back to null.
     */
    private CitrusUser citrusUser = null;

    /**
     * Private, so instances come only from getInstance; the executor is bound to the same context
     * the client is built with.
     */
    private UmClient(Context context, Environment environment) {
        super(context, environment);
        apiExecutor = ApiExecutor.getInstance(context);
    }

    /**
     * Creates the instance for the class or returns the existing one. Every call must send the context
     * of the activity who calls this class. Pass application context always
     *
     * @param context application context
     * @param env     environment to use
     * @return the shared client instance
     */
    public static UmClient getInstance(Context context, Environment env) {
        // Double-checked locking: the outer check avoids the lock once a client exists, and the
        // inner check stops two threads that both saw null from each building one. Once an
        // instance exists, the context and env of later calls are ignored until destroy clears it.
        if (instance == null) {
            synchronized (UmClient.class) {
                if (instance == null)
                    instance = new UmClient(context, env);
            }
        }

        return instance;
    }

    /**
     * Carries only the caller's bearer token; the profile request has neither params nor a body.
     */
    private ApiRequest buildProfileInfoRequest(final String accessToken) {
        return new ApiRequest.Builder(Api.UM_GET_PROFILE_INFO).authorizationToken(accessToken).build();
    }

    /**
     * The single "username" param holds whichever of email or mobile the caller gave;
     * resetPassword authorizes it with the signup token.
     */
    private ApiRequest buildResetPasswordRequest(final String accessToken, final String emailOrMobile) {
        Map<String, String> param = new HashMap<>(1);
        param.put("username", emailOrMobile);
        return new ApiRequest.Builder(Api.UM_RESET_USER_PASSWORD).authorizationToken(accessToken).params(param).build();
    }

    /**
     * Uses the same GET_SIGNUP_TOKEN endpoint as the username, prepaid and refresh builders; these
     * requests differ only in grant_type and extra params. For example, requestSignupToken sends
     * the signup id and secret with GrantType.implicit.toString().
     */
    private ApiRequest buildSignupTokenRequest(final String clientId, final String clientSecret, final String grantType) {
        Map<String, String> param = new HashMap<>();
        param.put("client_id", clientId);
        param.put("client_secret", clientSecret);
        param.put("grant_type", grantType);

        return new ApiRequest.Builder(Api.GET_SIGNUP_TOKEN).params(param).build();
    }

    /**
     * Client credentials travel as params and no authorization header is set; requestUsernameToken
     * fills them with the signin id and secret and the username grant.
     */
    private ApiRequest buildUsernameTokenRequest(final String clientId, final String clientSecret,
                                                 final String username, final String grantType) {
        Map<String, String> params = new HashMap<>(4);
        params.put("client_id", clientId);
        params.put("client_secret", clientSecret);
        params.put("grant_type", grantType);
        params.put("username", username);

        return new ApiRequest.Builder(Api.GET_SIGNUP_TOKEN).params(params).build();
    }

    /**
     * The log format names the parameters, but only the class name is substituted into it, so none
     * of the argument values end up in the log.
     */
    private ApiRequest buildPrepaidTokenRequest(final String clientId, final String clientSecret,
                                                final String username, final String password, final String grantType) {
        CitrusLogger.i("%s.getPrepaidTokenApi(final clientId , clientSecret, username, password, grantType)", UmClient.class.getSimpleName());
        Map<String, String> params = new HashMap<>(5);
        params.put("client_id", clientId);
        params.put("client_secret", clientSecret);
        params.put("username", username);
        params.put("password", password);
        params.put("grant_type", grantType);

        return new ApiRequest.Builder(Api.GET_SIGNUP_TOKEN).params(params).build();
    }

    /**
     * Two kinds of credentials meet here: the signup token goes in the authorization header, while
     * signin client credentials, user credentials and the requested mobile are sent as params.
     */
    private ApiRequest buildLinkUserVerifyRequest(String token, final String grantType, final String clientId,
                                                  final String clientSecret, final String username,
                                                  final String password, final String requestedMobile) {
        Map<String, String> params = new HashMap<>(6);
        params.put("grant_type", grantType);
        params.put("client_id", clientId);
        params.put("client_secret", clientSecret);
        params.put("username", username);
        params.put("password", password);
        params.put("requestedMobile", requestedMobile);

        return new ApiRequest.Builder(Api.UM_LINK_USER_EXTENDED_VERIFY_EOTP_AND_UPDATE_MOBILE)
            .authorizationToken(token)
            .params(params)
            .build();
    }

    /**
     * Sends a JSON body rather than params; updateMobile puts a single "mobile" key in it.
     */
    private ApiRequest buildUpdateMobileRequest(String accessToken, JSONObject body) {
        RequestBody requestBody = new RequestBody(RequestBodyType.JSON, body);
        return new ApiRequest.Builder(Api.UM_UPDATE_MOBILE)
            .authorizationToken(accessToken)
            .requestBody(requestBody)
            .build();
    }

    /**
     * No authorization token is attached; the OTP request carries only the JSON body that
     * sendOneTimePassword builds.
     */
    private ApiRequest buildSendOtpRequest(JSONObject body) {
        RequestBody requestBody = new RequestBody(RequestBodyType.JSON, body);
        return new ApiRequest.Builder(Api.UM_SEND_ONE_TIME_PASSWORD)
            .requestBody(requestBody)
            .build();
    }

    /**
     * ownerAuthorization carries the token being checked, ownerScope its scope and authorization
     * the authorization for the call itself. Callers pass the signup token as authorization.
     */
    private ApiRequest buildValidateTokenRequest(String ownerAuthorization, String ownerScope, String authorization) {
        // All three values are set as raw headers rather than through authorizationToken(). The
        // only caller passes getHeaderAccessToken() values for both tokens and the first word of
        // the checked token's scope.
        Map<String, String> headers = new HashMap<>(3);
        headers.put("OwnerAuthorization", ownerAuthorization);
        headers.put("OwnerScope", ownerScope);
        headers.put("Authorization", authorization);


        return new ApiRequest.Builder(Api.VALIDATE_TOKEN).headers(headers).build();

    }

    /**
     * The refresh grant goes to the token endpoint with signin credentials; refreshToken supplies
     * GrantType.refresh_token.
     */
    private ApiRequest buildRefreshTokenRequest(String clientId, String clientSecret, String grantType, String refreshToken) {

        Map<String,String> params = new HashMap<>(4);
        params.put("client_id", clientId);
        params.put("client_secret", clientSecret);
        params.put("grant_type", grantType);
        params.put("refresh_token", refreshToken);

        return new ApiRequest.Builder(Api.GET_SIGNUP_TOKEN).params(params).build();
    }


    /**
     * The verification code travels in the JSON body, authorized by the user's own token.
     */
    private ApiRequest buildVerifyMobileRequest(String accessToken, JSONObject body) {
        RequestBody requestBody = new RequestBody(RequestBodyType.JSON, body);
        return new ApiRequest.Builder(Api.UM_VERIFY_MOBILE)
            .authorizationToken(accessToken)
            .requestBody(requestBody)
            .build();
    }

    /**
     * The old and new passwords go as params under the keys "old" and "new".
     */
    private ApiRequest buildChangePasswordRequest(String accessToken, String oldPassword, String newPassword) {
        Map<String,String> param = new HashMap<>(2);
        param.put("old", oldPassword);
        param.put("new", newPassword);

        return new ApiRequest.Builder(Api.UM_CHANGE_PASSWORD)
            .authorizationToken(accessToken)
            .params(param)
            .build();

    }

    /**
     * The body holds firstName and lastName as built by updateProfile.
     */
    private ApiRequest buildUpdateProfileRequest(String authorizationToken, JSONObject body) {
        RequestBody requestBody = new RequestBody(RequestBodyType.JSON, body);
        return new ApiRequest.Builder(Api.UM_UPDATE_USER_PROFILE)
            .authorizationToken(authorizationToken)
            .requestBody(requestBody)
            .build();
    }

    /**
     * Unlike requestSignupToken, this path reads a persisted token first. Synchronized on the
     * instance, like requestSignupToken, which it may call.
     */
    private synchronized void loadSignupToken(final Callback<AccessToken> callback) {

        // The "UserInfo" preferences file in private mode; the key SIGNUP_TOKEN holds the
        // AccessToken.toJSON form written below.
        final SharedPreferences preferences = mContext.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        String tokenString = preferences.getString("SIGNUP_TOKEN", null);
        AccessToken accessToken = null;
        if (tokenString != null) {
            accessToken = AccessToken.fromJSON(tokenString);
        }

        // A new signup token is requested only when nothing is stored or the stored token has
        // expired; an expired one is also dropped from memory, so a fresh one is fetched.
        // Otherwise the stored token is returned without a network call.
        if (TextUtils.isEmpty(tokenString) || (accessToken != null && accessToken.hasExpired())) {
            if (accessToken != null) this.accessToken = null;
            // Obtains the fresh token through requestSignupToken, so that method's validate check
            // and network request apply here too.
            requestSignupToken(new Callback<AccessToken>() {
                @Override
                public void success(AccessToken accessToken) {

                    // Turns the relative lifetime into an absolute expiry in epoch seconds.
                    // Example: now = 5,000,000 ms gives 5,000 s; with expiresIn 3600 the expiry is
                    // 8,600, which hasExpired later compares against.
                    accessToken.setExpiry(new Date().getTime() / 1000 + accessToken.getExpiresIn());
                    SharedPreferences.Editor editor = preferences.edit();
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so a later loadSignupToken in the same process already sees this
                    // token.
                    editor.putString("SIGNUP_TOKEN", AccessToken.toJSON(accessToken));
                    editor.apply();

                    sendResponse(callback, accessToken);
                }

                @Override
                public void error(CitrusError error) {
                    sendError(callback, error);
                }
            });

        } else {
            // A stored, unexpired token is returned straight from preferences; this branch does
            // not copy it into the accessToken field.
            sendResponse(callback, accessToken);
        }
    }

    private ApiRequest buildLinkUserExtendedRequest(String token, JSONObject body) {
        RequestBody requestBody = new RequestBody(RequestBodyType.JSON, body);
        return new ApiRequest.Builder(Api.UM_LINK_USER_EXTENDED)
            .authorizationToken(token)
            .requestBody(requestBody)
            .build();
    }

    private ApiRequest buildVerifyMobileAndSignInRequest(String signupToken,JSONObject body) {
        RequestBody requestBody = new RequestBody(RequestBodyType.JSON, body);
        return new ApiRequest.Builder(Api.UM_LINK_USER_EXTENDED_VERIFY_MOBILE_AND_SIGN_IN)
            .authorizationToken(signupToken)
            .requestBody(requestBody)
            .build();
    }

    /**
     * May return null before any fetchUserProfile, or after clearSession, verifyMobile or
     * updateProfile has cleared the cache.
     */
    public CitrusUser getCitrusUser() {
        return citrusUser;
    }

    public synchronized void requestSignupToken(final Callback<AccessToken> callback) {
        // When validate() fails, the method returns without ever calling the callback; the other
        // public methods that check validate() behave the same way.
        if (!validate()) {
            return;
        }
        // Once a signup token is held in this field, every later call returns it with no expiry
        // check, until clearSession, destroy or loadSignupToken (on an expired stored token)
        // drops it. The field is set only when a response arrives, so calls made before then
        // each send their own request.
        if (accessToken == null) {
            // Signup credentials from tokenUtils with the implicit grant; the signin credentials
            // are used only by the user-level token requests.
            ApiRequest request = buildSignupTokenRequest(tokenUtils.getSignupId(), tokenUtils.getSignupSecret(), GrantType.implicit.toString());

            apiExecutor.executeCustomObjectApi(UmClient.this, request, new Callback<AccessToken>() {

                @Override
                public void success(AccessToken accessToken) {
                    // A null parsed token becomes a FAILED error and leaves the field null, so the
                    // next call makes a new request.
                    if (accessToken != null) {
                        UmClient.this.accessToken = accessToken;
                        sendResponse(callback, accessToken);
                    } else
                        sendError(callback, new CitrusError("ERROR: Unable to fetch Sign up token.", CitrusResponse.Status.FAILED));
                }

                @Override
                public void error(CitrusError error) {
                    sendError(callback, error);
                }
            });
        } else {
            sendResponse(callback, accessToken);
        }
    }

    /**
     * Storing a non-null user makes fetchUserProfile return it without a network call until the
     * cache is cleared.
     */
    public void setCitrusUser(CitrusUser citrusUser){
        this.citrusUser = citrusUser;
    }


    /**
     * Checks a caller's token against VALIDATE_TOKEN. The call is authorized with the persisted
     * signup token from loadSignupToken, not with the in-memory one, and the result is handed back
     * as the raw "expiration" string.
     */
    public synchronized void getTokenExpiration(final AccessToken accessToken, final Callback<String> callback) {

        loadSignupToken(new Callback<AccessToken>() {
            @Override
            public void success(AccessToken signupToken) {
                // The scope is split on single spaces and its first word is used; "identity
                // wallet" sends "identity". A scope made only of spaces splits to an empty array
                // and falls back to "identity", while an empty scope yields [""] and sends an
                // empty OwnerScope.
                String scopes[] = accessToken.getScope().split(" ");
                String scope = scopes.length > 0 ? scopes[0] : "identity";
                // The token being checked goes in OwnerAuthorization and the signup token in
                // Authorization.
                ApiRequest request = buildValidateTokenRequest(accessToken.getHeaderAccessToken(), scope, signupToken.getHeaderAccessToken());

                apiExecutor.executeCustomJsonApi(UmClient.this, request, new Callback<JSONObject>() {
                    @Override
                    public void success(JSONObject response) {
                        // optString returns an empty string when "expiration" is missing, and an
                        // empty body gives the same, so the callback still gets a non-null value.
                        String expiration = response != null ? response.optString("expiration") : "";
                        sendResponse(callback, expiration);
                    }

                    @Override
                    public void error(CitrusError error) {
                        sendError(callback, error);
                    }
                });
            }

            @Override
            public void error(CitrusError error) {
                sendError(callback, error);
            }
        });
    }
    public synchronized void updateMobile(final AccessToken accessToken, final String mobileNo, final Callback<String> callback) {
        if (!validate()) {
            return;
        }

        // TextUtils.isEmpty rejects null and "", but a number made only of spaces passes this
        // check.
        if (TextUtils.isEmpty(mobileNo)) {
            sendError(callback, new CitrusError("Mobile number can not be blank.", CitrusResponse.Status.FAILED));
            return;
        }

        // A null token is reported as not signed in, before any request is built.
        if (accessToken != null) {
            JSONObject body = new JSONObject();
            try {
                body.put("mobile", mobileNo);
                ApiRequest updateMobileRequest = buildUpdateMobileRequest(accessToken.getHeaderAccessToken(), body);
                // The caller's callback goes to the executor unwrapped, so the server's answer
                // reaches the caller as the executor delivers it.
                apiExecutor.executeCustomObjectApi(this,updateMobileRequest,callback);

            } catch (JSONException e) {
                e.printStackTrace();
                // Reports a failure while building the JSON body with a fixed message; request
                // errors arrive through the callback instead.
                sendError(callback, new CitrusError("Updating mobile failed. Please try again.", CitrusResponse.Status.FAILED));
            }

        } else {
            sendError(callback, new CitrusError("Have you Signed In? Token not found!!!", CitrusResponse.Status.FAILED));
        }
    }

    public void changePassword(final AccessToken accessToken, final String oldPassword,
                                final String newPassword, final Callback<CitrusUMResponse> callback) {
        if (!validate()) {
            return;
        }
        // Authorized with the user's header token; both passwords go as params through
        // buildChangePasswordRequest.
        ApiRequest changePasswordRequest =
                buildChangePasswordRequest(accessToken.getHeaderAccessToken(), oldPassword, newPassword);

        // The callback is passed through unwrapped, and this call leaves the cached profile
        // untouched.
        apiExecutor.executeCustomObjectApi(this,changePasswordRequest,callback);
    }

    public synchronized void linkUserExtendedVerifyMobileAndSignIn( final LinkUserExtendedResponse linkUserExtendedResponse,
                                                                    final String verificationCode,
                                                                    final Callback<CitrusAccount> callback) {
        CitrusLogger.i("%s.linkUserExtendedVerifyMobileAndSignIn( )", UmClient.class.getSimpleName());
        if (!validate()) {
            return;
        }
        // Step one of three: obtain the signup token, cached or fetched, to authorize the
        // verify-and-sign-in call.
        requestSignupToken(new Callback<AccessToken>() {
            @Override
            public void success(AccessToken accessToken) {
                // A token with no header value is treated like a failed fetch, since the request
                // cannot be authorized without it.
                if(accessToken != null && accessToken.getHeaderAccessToken() != null){
                    try{
                        JSONObject body = new JSONObject();
                        // The identity is the link UUID returned by the earlier linkUserExtended
                        // call; signin client credentials travel in the body next to the code.
                        body.put("identity", linkUserExtendedResponse.getLinkUserUUID());
                        body.put("verificationCode", verificationCode);
                        body.put("client_id", tokenUtils.getSigninId());
                        body.put("client_secret", tokenUtils.getSigninSecret());

                        ApiRequest request = buildVerifyMobileAndSignInRequest(accessToken.getHeaderAccessToken(), body);
                        // Step two: the server verifies the code and answers with an access token
                        // for the linked user.
                        apiExecutor.executeCustomObjectApi(UmClient.this, request, new Callback<AccessToken>() {
                            @Override
                            public void success(final AccessToken token) {
                                CitrusLogger.d("SIGN IN RESPONSE received");

                                // Step three runs only with a usable sign-in token; it requests a
                                // username token for the same link UUID.
                                if (token != null && token.getHeaderAccessToken() != null) {
                                    requestUsernameToken(linkUserExtendedResponse.getLinkUserUUID(),new Callback<AccessToken>() {
                                        @Override
                                        public void success(AccessToken usernameToken) {
                                                // The account combines the user carried in the link
                                                // response, the username token and the sign-in token
                                                // from step two.
                                                sendResponse(callback,new CitrusAccount(linkUserExtendedResponse.getCitrusUser(),usernameToken,token));
                                        }

                                        @Override
                                        public void error(CitrusError error) {
                                            sendError(callback,error);
                                        }
                                    });
                                }else{
                                    CitrusError e = new CitrusError("OOPS! Something Went Wrong!",CitrusResponse.Status.FAILED);
                                    sendError(callback, e);
                                }
                            }

                            @Override
                            public void error(CitrusError error) {
                                sendError(callback, error);
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                        sendError(callback,new CitrusError("ERROR: Unable to Link User", CitrusResponse.Status.FAILED));
                    }
                }else{
                    sendError(callback, new CitrusError("ERROR: Unable to fetch Sign up token.", CitrusResponse.Status.FAILED));
                }
            }

            @Override
            public void error(CitrusError error) {
                sendError(callback, error);
            }

        });
    }

    /**
     * Not cached and not synchronized: every call makes a fresh request, using the signin
     * credentials and the username grant for the given identity.
     */
    public void requestUsernameToken(final String identity, final Callback<AccessToken> callback) {
        if (!validate()) {
            return;
        }

            ApiRequest request = buildUsernameTokenRequest(tokenUtils.getSigninId(), tokenUtils.getSigninSecret(), identity, GrantType.username.toString());

            apiExecutor.executeCustomObjectApi(UmClient.this, request, new Callback<AccessToken>() {
                @Override
                public void success(AccessToken accessToken) {
                    // A null parsed token is turned into an error, so a success always carries a
                    // token.
                    if (accessToken != null)
                        sendResponse(callback, accessToken);
                    else
                        sendError(callback, new CitrusError("ERROR: Unable to fetch User name token.", CitrusResponse.Status.FAILED));
                }

                @Override
                public void error(CitrusError error) {
                    sendError(callback, error);
                }
            });
    }

    /**
     * Links an extended user given the person's email id and mobile no.
     * If the email is empty it is not passed in the body.
     *
     * @param email    : Email Id of User
     * @param mobile   :Mobile no. of user
     * @param callback : call back with LinkUserExtendedResponse
     */

    public void linkUserExtended(final String email, final String mobile, final Callback<LinkUserExtendedResponse> callback) {
        if (!validate()) {
            return;
        }

        // The signup token from requestSignupToken authorizes the link request; the in-memory
        // token is reused if one is held.
        requestSignupToken(new Callback<AccessToken>() {
            @Override
            public void success(AccessToken accessToken) {
                if(accessToken != null && accessToken.getHeaderAccessToken() != null){
                    try{
                        JSONObject body = new JSONObject();

                        // The email key is left out when the email is null or empty.
                        if (!TextUtils.isEmpty(email)) {
                            body.put("email", email);
                        }

                        // The mobile is always put; with org.json, a null value removes the key
                        // rather than storing a JSON null.
                        body.put("mobile", mobile);

                        ApiRequest request =  buildLinkUserExtendedRequest(accessToken.getHeaderAccessToken(),body);
                        apiExecutor.executeCustomJsonApi(UmClient.this, request, new Callback<JSONObject>() {
                            @Override
                            public void success(JSONObject data) {
                                // The JSON is parsed by round-tripping through its string form; a
                                // null body or a failed parse ends as a link error.
                                LinkUserExtendedResponse response = data != null ? LinkUserExtendedResponse.fromJSON(data.toString()) : null;
                                if (response == null) {
                                    sendError(callback, new CitrusError("ERROR: Unable to Link User", CitrusResponse.Status.FAILED));
                                    return;
                                }
                                // Echoes the caller's own inputs onto the response before handing
                                // it back.
                                response.setInputEmail(email);
                                response.setInputMobile(mobile);
                                sendResponse(callback, response);
                            }

                            @Override
                            public void error(CitrusError error) {
                                sendError(callback, error);
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                        sendError(callback,new CitrusError("ERROR: Unable to Link User", CitrusResponse.Status.FAILED));
                    }
                }else{
                    sendError(callback, new CitrusError("ERROR: Unable to fetch Sign up token.", CitrusResponse.Status.FAILED));
                }
            }

            @Override
            public void error(CitrusError error) {
                sendError(callback, error);
            }

        });
    }

    /**
     * Request the client for a PrePaid Token from this user data
     **/
    public void getPrepaidToken(String emailOrMobile, String password, final GrantType grantType, final Callback<AccessToken> callback) {
        CitrusLogger.i("%s.getPrepaidToken(final email , password, granttype, callback)", UmClient.class.getSimpleName());
       // Always passes true, so a null token comes back as an error.
       fetchPrepaidToken(emailOrMobile,
                password,
                grantType,
                callback,
                true);
    }


    /**
     * The flag only chooses how the result is relayed. True wraps the callback so that a null
     * token becomes an error; false hands the callback to the executor directly, so a null token
     * reaches the caller as a success.
     */
    public void fetchPrepaidToken(String emailOrMobile, String password, final GrantType grantType, final Callback<AccessToken> callback, boolean fetchUserProfile) {
        CitrusLogger.i("%s.getPrepaidToken(final email , password, granttype, callback, %s" , UmClient.class.getSimpleName(), fetchUserProfile);

        if (!validate()) {
            return;
        }

        // Signin client credentials together with the user's identity and password; the grant type
        // comes from the caller.
        ApiRequest request = buildPrepaidTokenRequest(tokenUtils.getSigninId(),
                tokenUtils.getSigninSecret(),
                emailOrMobile,
                password,
                grantType.toString());

        if(fetchUserProfile){
            apiExecutor.executeCustomObjectApi(UmClient.this, request, new Callback<AccessToken>() {
                @Override
                public void success(final AccessToken accessToken) {
                    if (accessToken != null)
                        sendResponse(callback, accessToken);
                    else
                        sendError(callback, new CitrusError("ERROR: Unable to fetch Prepaid token.", CitrusResponse.Status.FAILED));
                }

                @Override
                public void error(CitrusError error) {
                    sendError(callback, error);
                }
            });
        }else{
            apiExecutor.executeCustomObjectApi(UmClient.this, request, callback);
        }
    }

    public void  sendOneTimePassword(String source, String oneTimePasswordType, String identity, final Callback<CitrusUMResponse> callback){
        if(!validate())
            return;


        // Builds the three body fields; the request itself carries no authorization token.
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("source", source);
            bodyObject.put("otpType", oneTimePasswordType);
            bodyObject.put("identity", identity);

            ApiRequest sendOtpRequest =  buildSendOtpRequest(bodyObject);

            apiExecutor.executeCustomObjectApi(UmClient.this, sendOtpRequest, callback);
        }catch (JSONException e){
            // Only a JSON build failure is handled here; request errors reach callback
            // through the executor.
            sendError(callback,new CitrusError("Failed to Send OTP !", CitrusResponse.Status.FAILED));
        }
    }

    public void linkUserVerifyEotpAndUpdateMobile(final String username,
                                                  final String grantType,
                                                  final String password,
                                                  final LinkUserExtendedResponse extendedResponse,
                                                  final Callback<CitrusAccount> callback) {
        if(!validate())
            return;

        // Step one of three: the signup token authorizes the verify request.
        requestSignupToken(new Callback<AccessToken>() {

            @Override
            public void success(AccessToken signupToken) {
                if(signupToken != null && signupToken.getHeaderAccessToken() != null){
                    try {

                        // The requested mobile comes from the earlier link response; grantType is
                        // the caller's string, not a GrantType value.
                        ApiRequest verifyRequest = buildLinkUserVerifyRequest(signupToken.getHeaderAccessToken(),
                                grantType,
                                tokenUtils.getSigninId(),
                                tokenUtils.getSigninSecret(),
                                username,
                                password,
                                extendedResponse.getRequestedMobile());

                        apiExecutor.executeCustomObjectApi(UmClient.this, verifyRequest, new Callback<LinkUserVerifyEOTPUpdateMobile>() {
                                @Override
                                public void success(LinkUserVerifyEOTPUpdateMobile mobileResponse) {
                                    if(mobileResponse != null){
                                        // The user's token sits inside the response object rather
                                        // than being the response itself.
                                        final AccessToken accessToken = mobileResponse.getOAuth2AccessToken();
                                        if(accessToken!=null && accessToken.getHeaderAccessToken()!= null){
                                            // Step three: the username token is requested for the
                                            // caller's username, whereas
                                            // linkUserExtendedVerifyMobileAndSignIn uses the link
                                            // UUID.
                                            requestUsernameToken(username,new Callback<AccessToken>() {
                                                @Override
                                                public void success(AccessToken token) {
                                                    // The account is built with a null user, so it
                                                    // carries no profile; the EOTP token is its second
                                                    // token.
                                                    sendResponse(callback,new CitrusAccount(null,token,accessToken));
                                                }

                                                @Override
                                                public void error(CitrusError cause) {
                                                    sendError(callback,cause );
                                                }
                                            });

                                        } else {
                                            CitrusError e = new CitrusError("OOPS! Something Went Wrong!",CitrusResponse.Status.FAILED);
                                            sendError(callback, e);
                                        }
                                    } else {
                                        CitrusError e = new CitrusError("OOPS! Something Went Wrong!",CitrusResponse.Status.FAILED);
                                        sendError(callback, e);
                                    }
                                }

                                @Override
                                public void error(CitrusError cause) {
                                    sendError(callback, cause);
                                }
                            });

                    } catch (Exception e) {
                        e.printStackTrace();
                        sendError(callback,new CitrusError("ERROR: Unable to Link User", CitrusResponse.Status.FAILED));
                    }
                } else {
                    sendError(callback,new CitrusError("ERROR: Unable to fetch Sign up token.", CitrusResponse.Status.FAILED));
                }
            }

            @Override
            public void error(CitrusError cause) {
                sendError(callback, cause);
            }

        });
    }

    /**
     * Clears only the in-memory caches; the SIGNUP_TOKEN kept in preferences survives. The
     * callback is called directly on the calling thread rather than through sendResponse.
     */
    public void clearSession(final Callback<Boolean> callback) {
        citrusUser = null;
        accessToken = null;
        callback.success(true);
    }
    /**
     * Method for getting profile information; the fetched user is cached until cleared.
     */
    public void fetchUserProfile(final AccessToken accessToken, final Callback<CitrusUser> callback) {
        if (!validate()) {
            return;
        }

        // The cache is not keyed by token: once filled, every call returns the cached user
        // whatever token is passed, until the cache is cleared.
        if (citrusUser == null) {

            final ApiRequest request = buildProfileInfoRequest(accessToken.getHeaderAccessToken());

            apiExecutor.executeCustomJsonApi(this, request, new Callback<JSONObject>() {

                @Override
                public void success(JSONObject userInfo) {
                    if (userInfo != null) {
                        String profileData = userInfo.toString();
                        // The parsed user is cached before it is delivered, so later calls skip
                        // the network.
                        citrusUser = CitrusUser.fromJSON(profileData);
                        sendResponse(callback, citrusUser);
                    } else
                        sendError(callback, new CitrusError("Failed to update Profile Info", CitrusResponse.Status.FAILED));
                }

                @Override
                public void error(CitrusError error) {
                    sendError(callback, error);
                }
            });
        } else
            sendResponse(callback, citrusUser);
    }


    /**
     * Same checks and order as updateMobile: validate, blank code, then null token; the result is
     * the server's message string.
     */
    public synchronized void verifyMobile(final AccessToken accessToken, final String verificationCode, final Callback<String> callback) {
        if (!validate()) {
            return;
        }

        if (TextUtils.isEmpty(verificationCode)) {
            sendError(callback, new CitrusError("Verification Code can not be blank.", CitrusResponse.Status.FAILED));
            return;
        }

        if (accessToken != null) {
            JSONObject body = new JSONObject();
            try {
                body.put("verificationCode", verificationCode);
                ApiRequest verifyMobileRequest = buildVerifyMobileRequest(accessToken.getHeaderAccessToken(), body);
                apiExecutor.executeCustomObjectApi(this, verifyMobileRequest, new Callback<VerifyMobileResponse>() {
                    @Override
                    public void success(VerifyMobileResponse verifyMobileResponse) {
                        // response code 1 marks a successful verification
                        if (verifyMobileResponse != null && verifyMobileResponse.getResponseCode() == 1) {
                            sendResponse(callback, verifyMobileResponse.getResponseMessage());
                            // On success the cached profile is dropped, so the next
                            // fetchUserProfile reloads it from the server.
                            citrusUser = null;
                        } else {
                            // Any response code other than 1 is reported as an error carrying the
                            // server's message; an empty answer as a generic error.
                            sendError(callback, new CitrusError(verifyMobileResponse != null ? verifyMobileResponse.getResponseMessage()
                                    : "OOPS! Something Went Wrong!", CitrusResponse.Status.FAILED));
                        }
                    }

                    @Override
                    public void error(CitrusError error) {
                        sendError(callback, error);
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
                sendError(callback, new CitrusError("Updating mobile failed. Please try again.", CitrusResponse.Status.FAILED));
            }

        } else {
            sendError(callback, new CitrusError("Have you Signed In? Token not found!!!", CitrusResponse.Status.FAILED));
        }
    }

    /**
     * Method to update profile Info of Registered User.Like First Name & Last Name
     */
    public void updateProfile(final AccessToken accessToken, final String firstName, final String lastName, final Callback<CitrusUMResponse> callback) {
        if (!validate()) {
            return;
        }
        // Both names go into the body even when null or empty; nothing here checks them.
        JSONObject body = new JSONObject();
        try {
            body.put("firstName", firstName);
            body.put("lastName", lastName);

            // Reads the header token without a null check on accessToken, and a failure there is
            // not caught by the JSONException handler.
            ApiRequest request = buildUpdateProfileRequest(accessToken.getHeaderAccessToken(), body);

            apiExecutor.executeCustomObjectApi(this, request, new Callback<CitrusUMResponse>() {
                @Override
                public void success(CitrusUMResponse citrusResponse) {
                    // Any successful response clears the cached profile, whatever its content, so
                    // the next fetch shows the new names.
                    citrusUser = null;
                    sendResponse(callback, citrusResponse);
                }

                @Override
                public void error(CitrusError error) {
                    sendError(callback, error);
                }
            });

        } catch (JSONException e) {
            sendError(callback, new CitrusError("Failed to update Profile Info", CitrusResponse.Status.FAILED));
        }
    }

    /**
     *  Use this method to refresh the accessToken,
     *  passing the refresh token you got with it.
     */
    public void refreshToken(final String refreshToken, final Callback<AccessToken> callback) {
        if (!validate()) {
            return;
        }

        // Signin credentials with the refresh grant; the refresh token is the one that came with
        // the original access token.
        ApiRequest request = buildRefreshTokenRequest(tokenUtils.getSigninId(),
                tokenUtils.getSigninSecret(),
                GrantType.refresh_token.toString(),
                refreshToken);

        apiExecutor.executeCustomObjectApi(this, request, new Callback<AccessToken>() {
            @Override
            public void success(AccessToken accessToken) {
                // The new token is passed through as is, including null; nothing here caches it.
                sendResponse(callback, accessToken);
            }

            @Override
            public void error(CitrusError error) {
                // The server's own error is replaced by a fixed message, so the caller does not
                // see the original cause.
                sendError(callback, new CitrusError("ERROR: Unable to refresh token.", CitrusResponse.Status.FAILED));
            }
        });
    }

    /**
     * Login for user.we use prepaid token which is a way to login with user credentials.
     * This method is for User Signin with email & Password
     *
     * @param identity  :String email
     * @param password  :String password to login
     * @param callback  :Callback to get Citrus response
     * @param grantType :different situation uses different grantType
     */
    public synchronized void signIn(final String identity, final String password, final GrantType grantType, final Callback<CitrusAccount> callback) {
        // Three strictly sequential steps: a username token, then a prepaid token with the
        // password, then the profile fetched with the username token. A failure at any step stops
        // the chain and goes to the callback.
        requestUsernameToken(identity, new Callback<AccessToken>() {

            @Override
            public void success(final AccessToken usernameToken) {
                // Uses getPrepaidToken, so a null prepaid token arrives as an error rather than a
                // success.
                getPrepaidToken(identity, password, grantType, new Callback<AccessToken>() {

                    @Override
                    public void success(final AccessToken prepaidToken) {
                        // Goes through fetchUserProfile, so an already cached user is returned
                        // without a request.
                        fetchUserProfile(usernameToken, new Callback<CitrusUser>() {
                            @Override
                            public void success(CitrusUser user) {
                                sendResponse(callback, new CitrusAccount(user, usernameToken, prepaidToken));
                            }

                            @Override
                            public void error(CitrusError cause) {
                                sendError(callback, cause);
                            }
                        });
                    }

                    @Override
                    public void error(CitrusError cause) {
                        sendError(callback, cause);
                    }
                });
            }

            @Override
            public void error(CitrusError cause) {
                sendError(callback, cause);
            }
        });

    }

    public void resetPassword(final String emailorMobile, @NonNull final Callback<CitrusUMResponse> callback) {

        // The reset request is authorized with the signup token, since the user is not signed in
        // at this point.
        requestSignupToken(new Callback<AccessToken>() {

            @Override
            public void success(AccessToken accessToken) {
                // Only a null token is caught here; the token's header value is not checked,
                // unlike in the link flows.
                if (accessToken != null) {
                    ApiRequest request = buildResetPasswordRequest(accessToken.getHeaderAccessToken(), emailorMobile);

                    // The caller's callback goes to the executor unwrapped, so the reset answer is
                    // delivered as is.
                    apiExecutor.executeCustomObjectApi(UmClient.this, request, callback);
                } else {
                    sendError(callback, new CitrusError("Error: Reset password failed", CitrusResponse.Status.FAILED));
                }
            }

            @Override
            public void error(CitrusError error) {
                sendError(callback, error);
            }
        });
    }

    @Override
    public void destroy() {
        // Clears the singleton after the base teardown, so the next getInstance builds a new
        // client with empty caches; the persisted signup token stays in preferences.
        super.destroy();
        instance = null;
    }

    @Override
    public String getBaseUrl() {
        // The base URL comes from the environment fixed when the single instance was first built.
        return environment.getBaseUrl();
    }

    @Override
    public String toString() {
        // Returns a fixed label; it includes no state.
        return "UmClient";
    }
}
