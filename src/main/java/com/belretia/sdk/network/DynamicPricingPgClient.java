/*
 * Computes a dynamically priced offer for a payment bill by posting a JSON pricing request to the
 * environment's dynamic-pricing endpoint. It returns a DynamicPricingResponse with the bill,
 * payment option and user that produced it attached. applyDynamicPricingForUrl is the entry point
 * when only a bill URL is known: it first fetches the bill through the supplied BillUrlClient,
 * then feeds it into applyDynamicPricing. Both public operations run under the instance lock, but
 * the lock covers only request dispatch, not the asynchronous replies. A single volatile instance
 * is shared until destroy clears it.
 */
package com.belretia.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.belretia.sdk.Callback;
import com.belretia.sdk.CitrusUser;
import com.belretia.sdk.Environment;
import com.belretia.sdk.classes.Amount;
import com.belretia.sdk.classes.Utils;
import com.belretia.sdk.dynamicPricing.DynamicPricingRequest;
import com.belretia.sdk.dynamicPricing.DynamicPricingRequestType;
import com.belretia.sdk.dynamicPricing.DynamicPricingResponse;
import com.belretia.sdk.network.request.ApiExecutor;
import com.belretia.sdk.network.request.ApiRequest;
import com.belretia.sdk.network.request.RequestBody;
import com.belretia.sdk.network.request.RequestBodyType;
import com.belretia.sdk.payment.PaymentBill;
import com.belretia.sdk.payment.PaymentOption;
import com.belretia.sdk.response.CitrusError;
import com.belretia.sdk.response.CitrusResponse;

import org.json.JSONObject;

public class DynamicPricingPgClient extends BaseClient {

    final ApiExecutor apiExecutor;
    /**
     * volatile makes the unlocked read in getInstance see a fully built client.
     */
    private static volatile DynamicPricingPgClient instance = null;

    private DynamicPricingPgClient(Context context, Environment environment) {
        super(context, environment);
        apiExecutor = ApiExecutor.getInstance(mContext);
    }

    /**
     * Arguments are used only on first creation; later calls return the existing client whatever
     * context or environment they pass.
     */
    public static DynamicPricingPgClient getInstance(Context context, Environment environment) {
        if (instance == null) {
            synchronized (DynamicPricingPgClient.class) {
                if (instance == null) {
                    instance = new DynamicPricingPgClient(context, environment);
                }
            }
        }
        return instance;
    }

    /**
     * pricingPath fills the endpoint's path parameter and postData becomes the JSON body;
     * applyDynamicPricing passes the environment's dynamic pricing path here.
     */
    private ApiRequest buildPerformPricingRequest(String pricingPath, String postData) {

        RequestBody requestBody = new RequestBody(RequestBodyType.JSON, postData);

        return new ApiRequest.Builder(Api.DYNAMIC_PRICING_PERFORM)
                .requestBody(requestBody)
                .pathParams(pricingPath)
                .build();
    }

    public synchronized void applyDynamicPricing(@NonNull final DynamicPricingRequestType dynamicPriceRequestType,
                                                 @NonNull final PaymentBill paymentBill, @NonNull final Callback<DynamicPricingResponse> callback) {
        // There is no else branch, so when validate() fails this method returns without calling
        // the callback.
        if(validate()) {
            // @NonNull is only an annotation and is not enforced at run time, hence the explicit
            // null check.
            if (dynamicPriceRequestType == null || paymentBill == null) {
                sendError(callback, new CitrusError("DynamicPriceRequestType, Bill Url or PaymentBill should not be null", CitrusResponse.Status.FAILED));
            } else {
                // Option and user are read now and captured by the callback, because they are
                // attached to the parsed response afterwards rather than taken from the reply.
                final PaymentOption paymentOption = dynamicPriceRequestType.getPaymentOption();
                final CitrusUser citrusUser = dynamicPriceRequestType.getCitrusUser();

                DynamicPricingRequest dynamicPricingRequest = new DynamicPricingRequest(dynamicPriceRequestType, paymentBill);
                ApiRequest apiRequest = buildPerformPricingRequest(environment.getDynamicPricingPath(), DynamicPricingRequest.toJSON(dynamicPricingRequest));

                apiExecutor.executeCustomJsonApi(this, apiRequest, new Callback() {
                    public void handleResponse(JSONObject response) {
                        if (response != null) {
                            // The JSONObject is turned back into text so
                            // DynamicPricingResponse.fromJSON can parse it; a null reply is
                            // reported as a FAILED error instead.
                            DynamicPricingResponse dynamicPricingResponse = DynamicPricingResponse.fromJSON(response.toString());
                            dynamicPricingResponse.setPaymentBill(paymentBill);
                            dynamicPricingResponse.setPaymentOption(paymentOption);
                            dynamicPricingResponse.setCitrusUser(citrusUser);
                            sendResponse(callback, dynamicPricingResponse);
                        } else {
                            sendError(callback, new CitrusError("Unable to apply dynamic pricing", CitrusResponse.Status.FAILED));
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
        }
    }


    public synchronized void applyDynamicPricingForUrl(BillUrlClient billUrlClient, @NonNull final DynamicPricingRequestType dynamicPriceRequestType,
                                                       @NonNull String billUrl, @NonNull final Callback<DynamicPricingResponse> callback) {
        if (validate()) {
            // TextUtils.isEmpty rejects both a null and an empty bill URL.
            if (billUrlClient == null || dynamicPriceRequestType == null || TextUtils.isEmpty(billUrl)) {
                sendError(callback, new CitrusError("DynamicPriceRequestType, Bill Url or PaymentBill should not be null", CitrusResponse.Status.FAILED));
            } else {
                Amount amount = dynamicPriceRequestType.getOriginalAmount();
                // The same amount and "#.00" pattern are passed to both Utils.getUrlFormatted and
                // getBill.
                String formattedUrl = Utils.getUrlFormatted(billUrl, amount, "#.00", dynamicPriceRequestType);
                billUrlClient.getBill(dynamicPriceRequestType, formattedUrl, amount, "#.00", new Callback() {
                    // Once the bill arrives, pricing runs through applyDynamicPricing, which takes
                    // the lock again and repeats validate() and the null checks on the fetched
                    // bill.
                    public void handleBill(PaymentBill paymentBill) {
                        applyDynamicPricing(dynamicPriceRequestType, paymentBill, callback);
                    }

                    public void error(CitrusError error) {
                        sendError(callback, error);
                    }

                    public void success(Object bill) {
                        handleBill((PaymentBill) bill);
                    }
                });
            }
        } else {
            // Here, unlike in applyDynamicPricing, a validation failure is reported to the
            // callback.
            sendError(callback, new CitrusError("Please make sure SignIn Id, SignIn Secret, SignUp Id, SignUp Secret & Vanity are not blank", CitrusResponse.Status.FAILED));
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Clearing the field lets the next getInstance create a client with a new context and
        // environment.
        instance = null;
    }


    @Override
    public String getBaseUrl() {
        return environment.getDynamicPricingBaseUrl();
    }

    public String toString() {
        return "DynamicPricingPgClient";
    }
}
