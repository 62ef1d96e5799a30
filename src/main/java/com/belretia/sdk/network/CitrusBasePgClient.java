/*
 * Sends a payment request as a JSON string body and turns the reply into either a success string
 * or a CitrusError for the caller. A single lazily created instance holds an ApiExecutor bound to
 * the context. makePayment builds the request and hands it to the executor with an anonymous
 * callback, which checks the raw text for an access-denied page before answering. destroy drops
 * the shared instance so the next getInstance call builds a fresh one.
 */
package com.belretia.sdk.network;

import android.content.Context;

import com.belretia.sdk.Callback;
import com.belretia.sdk.Environment;
import com.belretia.sdk.network.request.ApiExecutor;
import com.belretia.sdk.network.request.ApiRequest;
import com.belretia.sdk.network.request.RequestBody;
import com.belretia.sdk.network.request.RequestBodyType;
import com.belretia.sdk.response.CitrusError;
import com.belretia.sdk.response.CitrusResponse;

public class CitrusBasePgClient extends BaseClient {

     final ApiExecutor apiExecutor;
     private static CitrusBasePgClient instance = null;

    private CitrusBasePgClient(Context context, Environment environment) {
        super(context, environment);
        this.apiExecutor = ApiExecutor.getInstance(this.mContext);
    }

    /**
     * Once an instance exists, the context and environment passed to later calls are ignored until
     * destroy runs.
     */
    public static CitrusBasePgClient getInstance(Context context, Environment environment) {
        if (instance == null) {
            synchronized (PgClient.class) {
                if (instance == null) {
                    instance = new CitrusBasePgClient(context, environment);
                }
            }
        }
        return instance;
    }

    private ApiRequest buildMakePaymentRequest(String postData) {
        RequestBody requestBody  = new RequestBody(RequestBodyType.JSON, postData);
        return new ApiRequest.Builder(Api.CITRUSBASE_NEW_MAKE_PAYMENT)
                .requestBody(requestBody)
                .build();
    }

    public void makePayment(String paymentRequest, final Callback<String> callback) {
        ApiRequest apiRequest = buildMakePaymentRequest(paymentRequest);
        // The executor's success path arrives in success(), which casts the body to String and
        // runs handleResponse; failures reported by the executor go straight to error().
        apiExecutor.executeStringApi(this, apiRequest, new Callback() {
            public void handleResponse(String response) {
                try {
                    if(response.contains("Access is denied")){
                        String errorMessage = "Some Error Occurred";
                        // The pattern consumes the transDetails attribute, the rest of that line
                        // and one whitespace character, so for '<div class="transDetails">\n\tCard
                        // expired</div>' parts[1] is '\tCard expired</div>'; cutting at </div> and
                        // removing tabs and newlines gives 'Card expired'. Any other split count
                        // keeps the default message.
                        String[] parts  =  response.split("class=\\\"transDetails\\\">(.*)\\s");
                        if(parts != null && parts.length == 2){
                            int errorEnd =  parts[1].indexOf("</div>");
                            if(errorEnd != -1) {
                                errorMessage = parts[1].substring(0, errorEnd).replaceAll("\n","").replaceAll("\t","");
                            }
                        }
                        sendError(callback, new CitrusError(errorMessage,CitrusResponse.Status.FAILED));

                    }else {
                        sendResponse(callback, response);
                    }
                    return;
                } catch (Exception exception) {
                    exception.printStackTrace();
                    String error = exception.getMessage();
                    sendError(callback, new CitrusError(error, CitrusResponse.Status.FAILED));
                    return;
                }
            }

            public void error(CitrusError error) {
                sendError(callback, error);
            }
            @Override
            public void success(Object response) {
                handleResponse((String)response);
            }
        });
    }

    public void destroy() {
        super.destroy();
        instance = null;
    }

    @Override
    public String getBaseUrl() {
        return environment.getBaseCitrusUrl();
    }

    public String toString() {
        return "CitrusBasePgClient";
    }
}
