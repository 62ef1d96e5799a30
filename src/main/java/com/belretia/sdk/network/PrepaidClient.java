/*
 * Turns prepaid-wallet operations into authorized ApiRequest objects and hands them to the shared
 * ApiExecutor, which reports back through the caller's Callback. The operations are balance, load
 * money, send money to a mobile number, cashout, saved cashout details and auto-load
 * subscriptions. Each public method takes the header token from its AccessToken, builds a request
 * through a private helper that fills a parameter map or JSON body, then executes it. Some methods
 * wrap the caller's callback to check or reshape the reply first, and cashout chains a balance
 * lookup before the cashout call. One instance is shared until destroy clears it.
 */
package com.belretia.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.belretia.sdk.Callback;
import com.belretia.sdk.Environment;
import com.belretia.sdk.SubscriptionRequest;
import com.belretia.sdk.classes.AccessToken;
import com.belretia.sdk.classes.Amount;
import com.belretia.sdk.classes.CashoutInfo;
import com.belretia.sdk.classes.CitrusPrepaidBill;
import com.belretia.sdk.classes.UpdateSubscriptionRequest;
import com.belretia.sdk.classes.Utils;
import com.belretia.sdk.network.request.ApiExecutor;
import com.belretia.sdk.network.request.ApiRequest;
import com.belretia.sdk.network.request.RequestBody;
import com.belretia.sdk.network.request.RequestBodyType;
import com.belretia.sdk.response.CitrusError;
import com.belretia.sdk.response.CitrusResponse;
import com.belretia.sdk.response.PaymentResponse;
import com.belretia.sdk.response.SubscriptionResponse;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lazily created singleton whose public methods share one ApiExecutor and the environment given
 * when it was first created.
 */
public class PrepaidClient extends BaseClient {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed client
     * to threads that skip the lock.
     */
    private static volatile PrepaidClient instance;
    /**
     * Obtained once in the constructor, and every request built by this class is executed through
     * it.
     */
    private ApiExecutor apiExecutor;

    private PrepaidClient(Context context, Environment env) {
        super(context, env);
        apiExecutor = ApiExecutor.getInstance(context);
    }

    /**
     * The unsynchronized check skips the lock once the client exists, and the second check inside
     * the lock stops two threads that both saw null from building two clients. After that, the
     * Context and Environment passed in are ignored until destroy resets the instance.
     */
    public static PrepaidClient getInstance(Context context, Environment env) {
        if (instance == null) {
            synchronized (PrepaidClient.class) {
                if (instance == null) {
                    instance = new PrepaidClient(context, env);
                }
            }
        }
        return instance;
    }

    @Override
    public String getBaseUrl() {
        // Returns the environment's general base URL, while loadMoney passes the environment's
        // load-money URL to the executor itself.
        return environment.getBaseUrl();
    }

    /**
     * When validate() fails, nothing is sent and the callback is never called. The instance lock
     * is held only while the request is built and handed to the executor, not for the reply.
     */
    public synchronized void getBalance(AccessToken token, final Callback<Amount> callback) {
        if (validate()) {
            ApiRequest request = getBalanceRequest(token.getHeaderAccessToken());
            apiExecutor.executeCustomObjectApi(this, request, callback);
        }
    }

    public void createSubscription(AccessToken token, SubscriptionRequest subscriptionRequest, final Callback<SubscriptionResponse> callback) {
        ApiRequest request;
        // Saved-card subscriptions send the stored card token in place of pan, expiry and holder,
        // and both branches use the same create-subscription endpoint.
        if (subscriptionRequest.isSavedCardSubscription()) {
            request = createSavedCardSubscriptionRequest(token.getHeaderAccessToken(), subscriptionRequest.getAuthRefId(),
                    subscriptionRequest.getThresholdAmount(), subscriptionRequest.getLoadAmount(), subscriptionRequest.getType(),
                    subscriptionRequest.getToken());
        } else {
            request = createSubscriptionRequest(token.getHeaderAccessToken(), subscriptionRequest.getPan(), subscriptionRequest.getExpiry(),
                    subscriptionRequest.getHolder(), subscriptionRequest.getAuthRefId(), subscriptionRequest.getThresholdAmount(),
                    subscriptionRequest.getLoadAmount(), subscriptionRequest.getType());
        }

        apiExecutor.executeCustomObjectApi(this, request, callback);
    }

    public void loadMoney(AccessToken token, final Amount amount, String platformRedirectUrl, final Callback<CitrusPrepaidBill> callback) {
        final ApiRequest request = getPrepaidBillRequest(token.getHeaderAccessToken(), amount.getValue(), amount.getCurrency(), platformRedirectUrl);

        // Uses an executor overload that takes the environment's load-money URL as an extra first
        // argument, which no other call in this class does.
        apiExecutor.executeCustomObjectApi(environment.getLoadMoneyUrl(), this, request, callback);
    }

    public synchronized void sendMoneyByMobile(AccessToken token, final Amount amount,
                                               String mobileNumber, String message,
                                               final Callback<PaymentResponse> callback) {

        // The checks run in a fixed order: client state, then amount, then mobile number. A failed
        // validate() returns silently, and the other failures report a FAILED error without
        // sending anything.
        if (validate()) {
            // A null Amount, or one whose value string is null or empty, is rejected before any
            // network call.
            if (amount == null || TextUtils.isEmpty(amount.getValue())) {
                sendError(callback, new CitrusError("Please enter the amount to be sent.", CitrusResponse.Status.FAILED));
                return;
            }

            if (TextUtils.isEmpty(mobileNumber)) {
                sendError(callback, new CitrusError("Please enter the mobile number of your friend to send the money", CitrusResponse.Status.FAILED));
            } else if (Utils.isValidMobileNumber(mobileNumber) != -1L) {
                ApiRequest request = sendMoneyByMobileRequest(token.getHeaderAccessToken(), amount.getValue(), amount.getCurrency(),
                        message, mobileNumber);
                apiExecutor.executeCustomObjectApi(this, request, callback);
            } else {
                sendError(callback, new CitrusError("Invalid Mobile Number", CitrusResponse.Status.FAILED));
            }
        }
    }

    /**
     * Makes two calls in sequence: getBalance first, then the cashout request only from inside its
     * success callback. getBalance locks the same instance, which works because Java monitors are
     * reentrant. If validate() fails inside getBalance, no callback fires and the caller hears
     * nothing.
     */
    public synchronized void cashout(final AccessToken token, @NonNull final CashoutInfo cashoutInfo, final Callback<PaymentResponse> callback) {
        getBalance(token, new Callback<Amount>() {
            @Override
            public void success(Amount amount) {
                double balance = amount.getValueAsDouble();

                double cashoutAmount = cashoutInfo.getAmount().getValueAsDouble();

                // The comparison uses doubles. For example, a balance of 100.0 against a cashout
                // of 100.0 proceeds, while 99.99 against 100.0 gets the insufficient-balance error
                // and the server is never asked.
                if (balance >= cashoutAmount) {
                    ApiRequest cashoutRequest = cashoutRequest(token.getHeaderAccessToken(), cashoutInfo.getAmount().getValue(), cashoutInfo.getAmount().getCurrency(),
                            cashoutInfo.getAccountHolderName(), cashoutInfo.getAccountNo(), cashoutInfo.getIfscCode());

                    // PrepaidClient.this is needed here because a plain this would refer to the
                    // anonymous Callback.
                    apiExecutor.executeCustomObjectApi(PrepaidClient.this, cashoutRequest, callback);
                } else {
                    sendError(callback, new CitrusError("The balance in your Citrus Cash account is insufficient. Please load money.", CitrusResponse.Status.FAILED));
                }
            }

            @Override
            public void error(CitrusError error) {
                // A failed balance lookup is passed through unchanged as the cashout error.
                sendError(callback, error);
            }
        });
    }

    public void updateSubscription(AccessToken accessToken, UpdateSubscriptionRequest updateSubscriptionRequest, final Callback<SubscriptionResponse> callback) {
        ApiRequest request = updateSubscriptionRequest(accessToken.getHeaderAccessToken(), updateSubscriptionRequest.getSubscriptionId(),
                updateSubscriptionRequest.getThresholdAmount(), updateSubscriptionRequest.getLoadAmount());

        apiExecutor.executeCustomObjectApi(this, request, callback);
    }

    public void deactivateSubscription(AccessToken accessToken, String subscriptionId, final Callback<SubscriptionResponse> callback) {
        // Deactivation is sent as a status change to the literal "Inactive" for the given
        // subscription id.
        ApiRequest request = deactivateSubscriptionRequest(accessToken.getHeaderAccessToken(), subscriptionId, "Inactive");

        apiExecutor.executeCustomObjectApi(this, request, callback);
    }

    public synchronized void getCashoutInfo(final AccessToken token, final Callback<CashoutInfo> callback) {
        final ApiRequest request = getCashoutInfoRequest(token.getHeaderAccessToken());
        // Requests raw JSON and parses it here with CashoutInfo.fromJSON rather than letting the
        // executor build the object.
        apiExecutor.executeCustomJsonApi(this, request, new Callback<JSONObject>() {
            @Override
            public void success(JSONObject json) {
                // A null body, a body that fromJSON turns into null, and any request error all
                // collapse into the same generic message. The executor's own error is not passed
                // on.
                if (json != null) {
                    CashoutInfo cashoutInfo = CashoutInfo.fromJSON(json.toString());
                    if (cashoutInfo != null) {
                        sendResponse(callback, cashoutInfo);
                    } else {
                        sendError(callback, new CitrusError("Cashout info could not be received", CitrusResponse.Status.FAILED));
                    }
                } else {
                    sendError(callback, new CitrusError("Cashout info could not be received", CitrusResponse.Status.FAILED));
                }
            }

            @Override
            public void error(CitrusError error) {
                sendError(callback, new CitrusError("Cashout info could not be received", CitrusResponse.Status.FAILED));
            }
        });
    }

    public void saveCashoutInfo(final AccessToken token, final CashoutInfo cashoutInfo, final Callback<CitrusResponse> callback) {
        // Only the CashoutInfo object itself is checked for null. Its fields are not inspected
        // before the JSON is sent.
        if (cashoutInfo != null) {
            ApiRequest request = saveCashoutInfoRequest(token.getHeaderAccessToken(), CashoutInfo.toJSON(cashoutInfo));
            apiExecutor.executeCustomJsonApi(PrepaidClient.this, request, new Callback<JSONObject>() {
                @Override
                public void success(JSONObject json) {
                    // Any successful reply is reported as a fixed SUCCESSFUL response, whatever
                    // the JSON contains.
                    sendResponse(callback, new CitrusResponse("Cashout Information Saved Successfully.", CitrusResponse.Status.SUCCESSFUL));
                }

                @Override
                public void error(CitrusError error) {
                    sendError(callback, error);
                }
            });
        } else {
            sendError(callback, new CitrusError("Please make sure amount, accountNo, accountHolderName and ifscCode are not null or empty.", CitrusResponse.Status.FAILED));
        }
    }

    /**
     * Uses the same endpoint and fields as updateSubscription, plus authRefId.
     */
    public void updateSubscriptionWithAuthRef(AccessToken accessToken, UpdateSubscriptionRequest updateSubscriptionRequest, final Callback<SubscriptionResponse> callback) {
        ApiRequest request = updateSubscriptionWithAuthRefRequest(accessToken.getHeaderAccessToken(), updateSubscriptionRequest.getSubscriptionId(),
                updateSubscriptionRequest.getThresholdAmount(), updateSubscriptionRequest.getLoadAmount(), updateSubscriptionRequest.getAuthRefId());

        apiExecutor.executeCustomObjectApi(this, request, callback);
    }

    public void getActiveSubscription(AccessToken accessToken, final Callback<SubscriptionResponse> callback) {
        final ApiRequest request = getActiveSubscriptionRequest(accessToken.getHeaderAccessToken());
        // The TypeToken keeps the ArrayList<SubscriptionResponse> element type, which type erasure
        // would lose, so Gson can deserialize the JSON array into SubscriptionResponse objects.
        Type type = new TypeToken<ArrayList<SubscriptionResponse>>(){}.getType();

        apiExecutor.executeCustomObjectApi(this, request, type, new Callback<List<SubscriptionResponse>>() {
            @Override
            public void success(List<SubscriptionResponse> subscriptionResponseList) {
                // Only the first subscription in the list is returned. An empty or null list gives
                // a success callback carrying null rather than an error, so callers must
                // null-check the result.
                if (subscriptionResponseList != null && ! subscriptionResponseList.isEmpty()) {
                    SubscriptionResponse subscriptionResponse = subscriptionResponseList.get(0);
                    sendResponse(callback, subscriptionResponse);
                } else {
                    sendResponse(callback, null);
                }
            }

            @Override
            public void error(CitrusError error) {
                sendError(callback, error);
            }
        });
    }

    /**
     * Like every builder below, this attaches the header access token through authorizationToken.
     * This one and getCashoutInfoRequest send no parameters at all.
     */
    private ApiRequest getBalanceRequest(String accessToken) {
        return new ApiRequest.Builder(Api.PREPAID_GET_BALANCE)
                .authorizationToken(accessToken)
                .build();
    }

    /**
     * Sends the cashout details as a JSON body, not as form parameters like the other builders.
     */
    private ApiRequest saveCashoutInfoRequest(String accessToken, String cashoutInfoJson) {
        RequestBody body = new RequestBody(RequestBodyType.JSON, cashoutInfoJson);
        return new ApiRequest.Builder(Api.PREPAID_SAVE_CASHOUT_INFO)
                .authorizationToken(accessToken)
                .requestBody(body)
                .build();
    }

    private ApiRequest deactivateSubscriptionRequest(String accessToken, String subscriptionId, String status) {
        Map<String, String> params = new HashMap<>();
        params.put("subscriptionId", subscriptionId);
        params.put("status", status);

        return new ApiRequest.Builder(Api.PREPAID_DEACTIVATE_SUBSCRIPTION)
                .authorizationToken(accessToken)
                .params(params)
                .build();
    }

    private ApiRequest getPrepaidBillRequest(String accessToken, String amtValue,
                                             String amtCcy, String redirectUrl) {

        Map<String, String> params = new HashMap<>(3);
        params.put("amount", amtValue);
        params.put("currency", amtCcy);
        params.put("redirect", redirectUrl);

        // The same map keys, "amount" and "currency", are reused by the send-money and cashout
        // builders below.
        return new ApiRequest.Builder(Api.PREPAID_GET_PREPAID_BILL)
                .authorizationToken(accessToken)
                .params(params)
                .build();
    }

    private ApiRequest sendMoneyByMobileRequest(String accessToken, String amtValue, String amtCcy, String msg, String mobileNumber) {
        Map<String, String> params = new HashMap<>(4);
        params.put("amount", amtValue);
        params.put("currency", amtCcy);
        params.put("message", msg);
        // The recipient's mobile number goes under the key "to", and message is put in as given,
        // even when it is null.
        params.put("to", mobileNumber);

        return new ApiRequest.Builder(Api.PREPAID_SEND_MONEY_BY_MOBILE)
                .authorizationToken(accessToken)
                .params(params)
                .build();
    }

    private ApiRequest cashoutRequest(String accessToken, String value, String currency, String accountHolderName,
                                      String accountNo, String ifsc) {
        Map<String, String> params = new HashMap<>(5);

        params.put("amount", value);
        params.put("currency", currency);
        // The account holder name travels under "owner" and the account number under "account".
        params.put("owner", accountHolderName);
        params.put("account", accountNo);
        params.put("ifsc", ifsc);

        return new ApiRequest.Builder(Api.PREPAID_CASHOUT)
                .authorizationToken(accessToken)
                .params(params)
                .build();
    }

    private ApiRequest createSubscriptionRequest(String accessToken, String pan, String expiry,
                                                 String holder, String authRefId, String thresholdAmount,
                                                 String loadAmount, String subscriptionType) {
        Map<String, String> params = new HashMap<>();
        params.put("pan", pan);
        params.put("expiry", expiry);
        params.put("holder", holder);
        params.put("authRefId", authRefId);
        params.put("thresholdAmount", thresholdAmount);
        params.put("loadAmount", loadAmount);
        params.put("type", subscriptionType);

        return new ApiRequest.Builder(Api.PREPAID_CREATE_SUBSCRIPTION)
                .authorizationToken(accessToken)
                .params(params)
                .build();
    }

    private ApiRequest getCashoutInfoRequest(String accessToken) {
        return new ApiRequest.Builder(Api.PREPAID_GET_CASHOUT_INFO)
                .authorizationToken(accessToken)
                .build();
    }

    /**
     * Both update builders target PREPAID_UPDATE_SUBSCRIPTION, and the auth-ref version differs
     * only by the extra authRefId entry.
     */
    private ApiRequest updateSubscriptionRequest(String accessToken, String subscriptionId, String thresholdAmount, String loadAmount) {
        Map<String, String> params = new HashMap<>();
        params.put("subscriptionId", subscriptionId);
        params.put("thresholdAmount", thresholdAmount);
        params.put("loadAmount", loadAmount);

        return new ApiRequest.Builder(Api.PREPAID_UPDATE_SUBSCRIPTION)
                .authorizationToken(accessToken)
                .params(params)
                .build();
    }

    private ApiRequest updateSubscriptionWithAuthRefRequest(String accessToken, String subscriptionId, String thresholdAmount, String loadAmount, String authRefId) {
        Map<String, String> params = new HashMap<>();
        params.put("subscriptionId", subscriptionId);
        params.put("thresholdAmount", thresholdAmount);
        params.put("loadAmount", loadAmount);
        params.put("authRefId", authRefId);

        return new ApiRequest.Builder(Api.PREPAID_UPDATE_SUBSCRIPTION)
                .authorizationToken(accessToken)
                .params(params)
                .build();
    }

    /**
     * Uses the create endpoint like createSubscriptionRequest, but puts the saved card token under
     * "token" and leaves out pan, expiry and holder.
     */
    private ApiRequest createSavedCardSubscriptionRequest(String accessToken, String authRefId, String thresholdAmount,
                                                          String loadAmount, String subscriptionType, String savedCardToken) {
        Map<String, String> params = new HashMap<>();
        params.put("authRefId", authRefId);
        params.put("thresholdAmount", thresholdAmount);
        params.put("loadAmount", loadAmount);
        params.put("type", subscriptionType);
        params.put("token", savedCardToken);

        return new ApiRequest.Builder(Api.PREPAID_CREATE_SUBSCRIPTION)
                .authorizationToken(accessToken)
                .params(params)
                .build();
    }

    private ApiRequest getActiveSubscriptionRequest(String accessToken) {
        return new ApiRequest.Builder(Api.PREPAID_GET_ACTIVE_SUBSCRIPTION)
                .authorizationToken(accessToken)
                .build();
    }

    @Override
    public String toString() {
        return "PrepaidClient";
    }

    @Override
    public void destroy() {
        // Clears the singleton after the base cleanup, so the next getInstance builds a client
        // from fresh arguments. Code that still holds the old reference keeps using it.
        super.destroy();
        instance = null;
    }
}
