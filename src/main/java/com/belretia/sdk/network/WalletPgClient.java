/*
 * Client for wallet payment-gateway calls: charging a wallet, fetching the consumer's wallet
 * profile for an amount, and cancelling a wallet payment. Each public method first checks
 * validate(), and charge and fetchWallet also need a non-null header token; a failed check returns
 * without calling back. Requests built by private helpers run as raw JSON through the shared
 * ApiExecutor, and the JSON is parsed into WalletPgResponse or WalletProfile before the caller's
 * callback runs. Requests use the environment's wallet PG base URL, and one instance is kept until
 * destroy clears it.
 */
package com.belretia.sdk.network;

import android.content.Context;

import com.belretia.sdk.Callback;
import com.belretia.sdk.Environment;
import com.belretia.sdk.classes.AccessToken;
import com.belretia.sdk.classes.Amount;
import com.belretia.sdk.logger.CitrusLogger;
import com.belretia.sdk.network.request.ApiExecutor;
import com.belretia.sdk.network.request.ApiRequest;
import com.belretia.sdk.network.request.RequestBody;
import com.belretia.sdk.network.request.RequestBodyType;
import com.belretia.sdk.response.CitrusError;
import com.belretia.sdk.response.CitrusResponse;
import com.belretia.sdk.walletpg.WalletPgResponse;
import com.belretia.sdk.walletpg.WalletProfile;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PgClient for WALLET
 */
public class WalletPgClient extends BaseClient {
    /**
     * Created lazily in getInstance and set back to null by destroy.
     */
    private static WalletPgClient instance = null;
    /**
     * Field initializers run after super(...) returns, so this reads mContext as the BaseClient
     * constructor left it.
     */
    final ApiExecutor apiExecutor = ApiExecutor.getInstance(mContext);

    private WalletPgClient(Context context, Environment env) {
        super(context, env);
    }

    /**
     * Once created, later calls return the existing client and ignore their arguments.
     */
    public static WalletPgClient getInstance(Context context, Environment env) {
        if (instance == null) {
            synchronized (PgClient.class) {
                if (instance == null) {
                    instance = new WalletPgClient(context, env);
                }
            }
        }
        return instance;
    }

    @Override
    public String getBaseUrl() {
        return environment.getWalletPGBaseUrl();
    }

    /**
     * The wallet string is sent as the raw JSON request body, not as a parameter, and it is not
     * checked here.
     */
    public void charge(AccessToken accessToken, String wallet, final Callback<WalletPgResponse> callback) {
        if (!validate() || accessToken == null || accessToken.getHeaderAccessToken() == null) return;

        final ApiRequest request = walletChargeRequest(accessToken.getHeaderAccessToken(), wallet);
        apiExecutor.executeCustomJsonApi(this, request, new Callback<JSONObject>() {
            @Override
            public void success(JSONObject json) {
                if (json != null) {
                    WalletPgResponse response = WalletPgResponse.fromJSON(json.toString());
                    sendResponse(callback, response);
                } else {
                    sendError(callback, new CitrusError("Unable to process wallet charge", CitrusResponse.Status.FAILED));
                }
            }

            @Override
            public void error(CitrusError error) {
                sendError(callback, error);
            }
        });
    }

    public void fetchWallet(Amount amount, AccessToken accessToken, final Callback<WalletProfile> callback) {
        if (!validate() || accessToken == null || accessToken.getHeaderAccessToken() == null) return;

        // The amount is sent as the decimal string of its double value, so a double of 10 becomes
        // "10.0".
        ApiRequest request = fetchConsumerProfileRequest(accessToken.getHeaderAccessToken(), String.valueOf(amount.getValueAsDouble()), amount.getCurrency());
        apiExecutor.executeCustomJsonApi(this, request, new Callback<JSONObject>() {
            @Override
            public void success(JSONObject json) {
                // An empty body, a JSON body that WalletProfile cannot parse and a null parse
                // result all give the same "Unable to fetch wallet" error.
                try {
                    WalletProfile wallet = json != null ? WalletProfile.fromJSON(json.toString()) : null;
                    if (wallet != null) {
                        sendResponse(callback, wallet);
                    } else {
                        sendError(callback, new CitrusError("Unable to fetch wallet", CitrusResponse.Status.FAILED));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendError(callback, new CitrusError("Unable to fetch wallet", CitrusResponse.Status.FAILED));
                }
            }

            @Override
            public void error(CitrusError error) {
                // Logs the failure, then forwards the executor's error unchanged.
                CitrusLogger.e("%s.executeCustomJsonApi().error(): error = %s", "WalletPgClient", error);
                sendError(callback, error);
            }
        });
    }

    /**
     * Only validate() is checked here, and no access token is attached to this request.
     */
    public void cancelPayment(String chargePayUrl, final Callback<WalletPgResponse> callback) {
        if (!validate()) return;

        ApiRequest request = cancelPaymentRequest(chargePayUrl);
        apiExecutor.executeCustomJsonApi(this, request, new Callback<JSONObject>() {
            @Override
            public void success(JSONObject json) {
                if (json != null) {
                    WalletPgResponse response = WalletPgResponse.fromJSON(json.toString());
                    sendResponse(callback, response);
                } else {
                    sendError(callback, new CitrusError("Unable to cancel Wallet Payment", CitrusResponse.Status.FAILED));
                }
            }

            @Override
            public void error(CitrusError error) {
                sendError(callback, error);
            }
        });
    }

    /**
     * The body parameter is the chargePayUrl from cancelPayment, sent as is as a JSON body without
     * an authorization token.
     */
    private ApiRequest cancelPaymentRequest(String body) {
        RequestBody requestBody = new RequestBody(RequestBodyType.JSON, body);
        return new ApiRequest.Builder(Api.WALLET_PG_CANCEL_PAYMENT)
                .requestBody(requestBody)
                .build();
    }

    private ApiRequest walletChargeRequest(String accessToken, String bodyJson) {
        RequestBody body = new RequestBody(RequestBodyType.JSON, bodyJson);
        // The access token goes on as the authorization token, and the wallet JSON is the only
        // payload.
        return new ApiRequest.Builder(Api.WALLET_PG_CHARGE)
                .authorizationToken(accessToken)
                .requestBody(body)
                .build();
    }

    private ApiRequest fetchConsumerProfileRequest(String accessToken, String amount, String currency) {
        // Both values are strings, and the amount has already been formatted from its double value
        // by fetchWallet.
        Map<String, String> params = new HashMap<>(2);
        params.put("amount", amount);
        params.put("currency", currency);
        return new ApiRequest.Builder(Api.WALLET_PG_FETCH_CONSUMER_PROFILE)
                .authorizationToken(accessToken)
                .params(params)
                .build();
    }

    @Override
    public String toString() {
        return "WalletPgClient";
    }

    @Override
    public void destroy() {
        super.destroy();
        // Resets the singleton after the base cleanup, so a later getInstance builds a new client.
        instance = null;
    }
}
