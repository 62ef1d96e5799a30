/*
 * Talks to the payment gateway for merchant-level data and saved payment options. It fetches and
 * caches the payment options available for the merchant's vanity and for the "prepaid" vanity,
 * looks up card BIN information by token, and saves, sets as default or deletes a user's saved
 * payment option. Each operation builds an ApiRequest with a builder method, hands it to the
 * shared ApiExecutor with this client, and relays the result or a CitrusError to the caller's
 * callback through sendResponse and sendError. Most operations first call validate() and answer
 * with a fixed credentials error when it fails; getBinInfo does not. The two option caches live on
 * the single instance and are filled only when a fetch succeeds.
 */
package com.belretia.sdk.network;

import android.content.Context;

import com.belretia.sdk.Callback;
import com.belretia.sdk.Environment;
import com.belretia.sdk.classes.AccessToken;
import com.belretia.sdk.classes.BinServiceResponse;
import com.belretia.sdk.logger.CitrusLogger;
import com.belretia.sdk.network.request.ApiExecutor;
import com.belretia.sdk.network.request.ApiRequest;
import com.belretia.sdk.network.request.RequestBody;
import com.belretia.sdk.network.request.RequestBodyType;
import com.belretia.sdk.payment.MerchantPaymentOption;
import com.belretia.sdk.payment.PaymentOption;
import com.belretia.sdk.response.CitrusError;
import com.belretia.sdk.response.CitrusResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PgClient extends BaseClient {

    private static PgClient instance = null;

    private ApiExecutor apiExecutor;

    /**
     * Cached options for the merchant's own vanity; null until a fetch succeeds or after
     * clearMerchantPaymentOptions.
     */
    private MerchantPaymentOption merchantPaymentOptions;

    /**
     * Cached options fetched with the "prepaid" vanity; null until a fetch succeeds or after
     * clearLoadMoneyPaymentOptions.
     */
    private MerchantPaymentOption loadMoneyPaymentOptions;

    private PgClient(Context context, Environment environment) {
        super(context, environment);
        apiExecutor = ApiExecutor.getInstance(context);
    }

    /**
     * Only the first call's context and environment take effect; later calls get the existing
     * client until destroy runs.
     */
    public static PgClient getInstance(Context context, Environment environment) {
        if (instance == null) {
            synchronized (PgClient.class) {
                if (instance == null) {
                    instance = new PgClient(context, environment);
                }
            }
        }
        return instance;
    }

    /* Api Request begin */
    private ApiRequest buildMerchantPaymentRequest(String vanity) {
        // The vanity is the single request parameter, so the map is sized for one entry.
        Map<String, String> params = new HashMap<>(1);
        params.put("vanity", vanity);

        return new ApiRequest.Builder(Api.PG_MERCHANT_PAYMENT)
                .params(params)
                .build();
    }

    /**
     * Shared by both option loaders: the vanity alone decides whether merchant or load-money
     * options come back. A null reply is reported as a FAILED error, and nothing is cached here;
     * the callers do that.
     */
    private void requestMerchantPaymentOptions(String vanity, final Callback<MerchantPaymentOption> callback) {
        if (validate()) {
            ApiRequest apiRequest = buildMerchantPaymentRequest(vanity);
            apiExecutor.executeCustomJsonApi(this, apiRequest, new Callback() {
                public void handleResponse(JSONObject response) {
                    if (response != null) {
                        MerchantPaymentOption merchantPaymentOption = MerchantPaymentOption.getMerchantPaymentOptions(response);
                        sendResponse(callback, merchantPaymentOption);
                    } else
                        sendError(callback, new CitrusError("ERROR: Unable to fetch merchant payment options", CitrusResponse.Status.FAILED));
                }

                public void error(CitrusError error) {
                    sendError(callback, error);
                }

                @Override
                public void success(Object response) {
                    handleResponse((JSONObject) response);
                }
            });
        } else {
            sendError(callback, new CitrusError("Please make sure SignIn Id, SignIn Secret, SignUp Id, SignUp Secret & Vanity are not blank", CitrusResponse.Status.FAILED));
        }

    }

    /**
     * Used by getBinInfo, which sends it without calling validate() first.
     */
    private ApiRequest buildBinInfoRequest(String token) {

        // The token goes into the URL path. No authorization token is attached.
        return new ApiRequest.Builder(Api.PG_GET_BIN_INFO_USING_TOKEN)
                .pathParams(token)
                .build();
    }

    /**
     * Posts to PG_SAVE_PAYMENT_OPTION; saveDefaultPaymentOption is its caller, while
     * savePaymentOption goes through buildSaveCardRequest instead.
     */
    private ApiRequest buildSavePaymentOptionRequest(String accessToken, String postData) {

        RequestBody requestBody = new RequestBody(RequestBodyType.JSON, postData);

        return new ApiRequest.Builder(Api.PG_SAVE_PAYMENT_OPTION)
                .authorizationToken(accessToken)
                .requestBody(requestBody)
                .build();
    }

    private ApiRequest buildDeletePaymentOptionRequest(String accessToken, String token) {
        // The payment option's token ends up in the path.
        return new ApiRequest.Builder(Api.PG_DELETE_PAYMENT_OPTION)
                .authorizationToken(accessToken)
                .pathParams(token)
                .build();
    }

    private ApiRequest buildSetDefaultPaymentOptionRequest(String accessToken, String postData) {

        // The body is the JSON string passed as postData. Callers supply
        // getSaveDefaultPaymentOptionObject() here.
        RequestBody requestBody = new RequestBody(RequestBodyType.JSON, postData);

        return new ApiRequest.Builder(Api.PG_SET_DEFAULT_PAYMENT_OPTION)
                .authorizationToken(accessToken)
                .requestBody(requestBody)
                .build();
    }

    /**
     * Public so callers can build a MOTO request themselves; it carries a JSON body but no
     * authorization token.
     */
    public ApiRequest buildMotoRequest(String postData) {

        RequestBody requestBody = new RequestBody(RequestBodyType.JSON, postData);

        return new ApiRequest.Builder(Api.PG_MOTO_REQUEST)
                .requestBody(requestBody)
                .build();
    }

    /**
     * Posts to PG_SAVE_CARD with the user's header access token; savePaymentOption uses it for
     * whatever kind of PaymentOption it is given.
     */
    public ApiRequest buildSaveCardRequest(String accessToken, String postData) {

        RequestBody requestBody = new RequestBody(RequestBodyType.JSON, postData);

        return new ApiRequest.Builder(Api.PG_SAVE_CARD)
                .authorizationToken(accessToken)
                .requestBody(requestBody)
                .build();
    }

    /* Api Request end */

    public MerchantPaymentOption getMerchantPaymentOptions() {
        // Returns the cache without fetching, so it is null before the first successful fetch or
        // after clearing.
        return merchantPaymentOptions;
    }

    /**
     * The lock is released as soon as the request is dispatched, so two calls made before the
     * first reply arrives each start a fetch; the cache is written only on the success path.
     */
    public synchronized void getMerchantPaymentOptions(final Callback<MerchantPaymentOption> callback) {
        if (merchantPaymentOptions == null) {
            // tokenUtils comes from BaseClient and supplies the vanity to fetch options for.
            requestMerchantPaymentOptions(tokenUtils.getVanity(), new Callback() {
                public void handleResponse(MerchantPaymentOption paymentOptions) {
                    merchantPaymentOptions = paymentOptions;
                    sendResponse(callback, paymentOptions);
                }

                // Errors are logged and forwarded; the cache stays null, so the next call tries
                // again.
                public void error(CitrusError error) {
                    CitrusLogger.e("%s.getMerchantPaymentOptions().error(): %s", "PgClient", error);
                    sendError(callback, error);
                }

                @Override
                public void success(Object response) {
                    handleResponse((MerchantPaymentOption) response);
                }
            });
        } else {
            // Cached options are sent at once, with no network request.
            CitrusLogger.d("%s.getMerchantPaymentOptions() already cached", "PgClient");
            sendResponse(callback, merchantPaymentOptions);
        }
    }


    /**
     * Unlike the other write operations, this method is not synchronized and forwards the
     * executor's raw result to the callback unchanged. accessToken is dereferenced without a
     * check, so it must not be null.
     */
    public void savePaymentOption(final AccessToken accessToken,
                                  final PaymentOption paymentOption, final Callback<JSONObject> callback) {
        if (validate()) {
            if (paymentOption != null) {
                String headerAccessToken = accessToken.getHeaderAccessToken();
                // The body comes from getSavePaymentOptionObject, not the default-option object
                // used by the two default-option methods.
                ApiRequest apiRequest = buildSaveCardRequest(headerAccessToken, paymentOption.getSavePaymentOptionObject());
                apiExecutor.executeCustomObjectApi(this, apiRequest, callback);
            } else {
                sendError(callback, new CitrusError("PaymentOption is null.", CitrusResponse.Status.FAILED));
            }
        } else {
            sendError(callback, new CitrusError("Please make sure SignIn Id, SignIn Secret, SignUp Id, SignUp Secret & Vanity are not blank", CitrusResponse.Status.FAILED));
        }
    }

    /**
     * The result is the reply parsed by BinServiceResponse.fromJSON; a null reply becomes a FAILED
     * error.
     */
    public synchronized void getBinInfo(String token, final Callback<BinServiceResponse> callback) {
        ApiRequest apiRequest = buildBinInfoRequest(token);

        apiExecutor.executeCustomJsonApi(this, apiRequest,
                new Callback() {
                    public void handleResponse(JSONObject response) {
                        if (response != null) {
                            BinServiceResponse binServiceResponse = BinServiceResponse.fromJSON(response.toString());
                            sendResponse(callback, binServiceResponse);
                        } else {
                            sendError(callback, new CitrusError("Unable to get bin service response", CitrusResponse.Status.FAILED));
                        }
                    }

                    public void error(CitrusError error) {
                        sendError(callback, error);
                    }

                    public void success(Object response) {
                        handleResponse((JSONObject) response);
                    }
                });
    }

    public MerchantPaymentOption getLoadMoneyPaymentOptions() {
        return loadMoneyPaymentOptions;
    }

    /**
     * Same flow as getMerchantPaymentOptions, but keyed on the "prepaid" vanity and filling its
     * own cache; errors are forwarded without logging.
     */
    public synchronized void getLoadMoneyPaymentOptions(final Callback<MerchantPaymentOption> callback) {

        CitrusLogger.d("%s.getLoadMoneyPaymentOptions() ", "PgClient");

        if (loadMoneyPaymentOptions == null) {
            requestMerchantPaymentOptions("prepaid", new Callback() {
                public void handleResponse(MerchantPaymentOption paymentOptions) {
                    loadMoneyPaymentOptions = paymentOptions;
                    sendResponse(callback, paymentOptions);
                }

                public void error(CitrusError error) {
                    sendError(callback, error);
                }

                @Override
                public void success(Object response) {
                    handleResponse((MerchantPaymentOption) response);
                }
            });
        } else
            sendResponse(callback, loadMoneyPaymentOptions);
    }


    /**
     * Sends the default-option JSON to PG_SET_DEFAULT_PAYMENT_OPTION. On success it ignores the
     * reply body and answers with a fixed SUCCESSFUL CitrusResponse.
     */
    public synchronized void setDefaultPaymentOption(final AccessToken accessToken, final PaymentOption paymentOption, final Callback<CitrusResponse> callback) {
        if (validate()) {
            if (paymentOption != null) {
                String headerAccessToken = accessToken.getHeaderAccessToken();
                ApiRequest apiRequest = buildSetDefaultPaymentOptionRequest(headerAccessToken, paymentOption.getSaveDefaultPaymentOptionObject());
                apiExecutor.executeCustomObjectApi(this, apiRequest, new Callback() {
                            public void handleResponse(JSONObject response) {
                                sendResponse(callback, new CitrusResponse("Payment Option Saved Successfully.", CitrusResponse.Status.SUCCESSFUL));
                            }

                            public void error(CitrusError error) {
                                sendError(callback, error);
                            }

                            @Override
                            public void success(Object response) {
                                handleResponse((JSONObject) response);
                            }
                        }
                );

            } else {
                sendError(callback, new CitrusError("PaymentOption is null.", CitrusResponse.Status.FAILED));
            }
        } else {
            sendError(callback, new CitrusError("Please make sure SignIn Id, SignIn Secret, SignUp Id, SignUp Secret & Vanity are not blank", CitrusResponse.Status.FAILED));
        }
    }

    /**
     * Not synchronized; the next getMerchantPaymentOptions(callback) call fetches again.
     */
    public void clearMerchantPaymentOptions() {
        merchantPaymentOptions = null;
    }

    /**
     * Sends the same default-option JSON as setDefaultPaymentOption, but to
     * PG_SAVE_PAYMENT_OPTION, and passes the executor's raw result to the callback.
     */
    public synchronized void saveDefaultPaymentOption(final AccessToken accessToken,
                                                      final PaymentOption paymentOption, final Callback<CitrusResponse> callback) {
        if (validate()) {
            if (paymentOption != null) {
                ApiRequest apiRequest = buildSavePaymentOptionRequest(accessToken.getHeaderAccessToken(), paymentOption.getSaveDefaultPaymentOptionObject());
                apiExecutor.executeCustomObjectApi(this, apiRequest, callback);
            } else {
                sendError(callback, new CitrusError("PaymentOption is null.", CitrusResponse.Status.FAILED));
            }
        } else {
            sendError(callback, new CitrusError("Please make sure SignIn Id, SignIn Secret, SignUp Id, SignUp Secret & Vanity are not blank", CitrusResponse.Status.FAILED));
        }
    }

    public void clearLoadMoneyPaymentOptions() {
        loadMoneyPaymentOptions = null;
    }

    /**
     * The option's token goes into the request path; the string reply is ignored and a fixed
     * SUCCESSFUL response is sent instead.
     */
    public synchronized void deletePaymentOption(final AccessToken accessToken,
                                                 final PaymentOption paymentOption, final Callback<CitrusResponse> callback) {
        if (validate()) {
            if (paymentOption != null) {
                ApiRequest apiRequest = buildDeletePaymentOptionRequest(accessToken.getHeaderAccessToken(), paymentOption.getToken());
                apiExecutor.executeStringApi(this, apiRequest, new Callback() {
                    public void handleResponse(String response) {
                        sendResponse(callback, new CitrusResponse("Payment Option Deleted Successfully.", CitrusResponse.Status.SUCCESSFUL));
                    }

                    public void error(CitrusError error) {
                        sendError(callback, error);
                    }

                    @Override
                    public void success(Object response) {
                        handleResponse((String) response);
                    }
                });
            } else {
                sendError(callback, new CitrusError("PaymentOption is null.", CitrusResponse.Status.FAILED));
            }
        } else {
            sendError(callback, new CitrusError("Please make sure SignIn Id, SignIn Secret, SignUp Id, SignUp Secret & Vanity are not blank", CitrusResponse.Status.FAILED));
        }
    }

    public void destroy() {
        super.destroy();
        // The caches are instance fields, so a client created after destroy starts with both
        // caches empty.
        instance = null;
    }

    @Override
    public String getBaseUrl() {
        // Uses the environment's general base URL, unlike the Citrus and dynamic-pricing clients.
        return environment.getBaseUrl();
    }

    @Override
    public String toString() {
        return "PgClient";
    }
}
