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

/**
 * Singleton client for the make-payment call. Its base URL comes from
 * environment.getBaseCitrusUrl().
 */
public class CitrusBasePgClient extends BaseClient {

     final ApiExecutor apiExecutor;
     private static CitrusBasePgClient instance = null;

    private CitrusBasePgClient(Context context, Environment environment) {
        super(context, environment);
        this.apiExecutor = ApiExecutor.getInstance(this.mContext);
    }

    /**
     * Only the context and environment of the first call are used. Later calls return the same
     * instance until destroy() clears it.
     */
    public static CitrusBasePgClient getInstance(Context paramContext, Environment paramEnvironment) {
        if (instance == null) {
            synchronized (PgClient.class) {
                if (instance == null) {
                    instance = new CitrusBasePgClient(paramContext, paramEnvironment);
                }
            }
        }
        return instance;
    }

    private ApiRequest buildMakePaymentRequest(String postData) {
        RequestBody requestBody  = new RequestBody(RequestBodyType.JSON, postData);
        ApiRequest apiRequest = new ApiRequest.Builder(Api.CITRUSBASE_NEW_MAKE_PAYMENT)
                .requestBody(requestBody)
                .build();
        return apiRequest;
    }

    public void makePayment(String makePayment, final Callback<String> paramCallback) {
        ApiRequest apiRequest = buildMakePaymentRequest(makePayment);
        apiExecutor.executeStringApi(this, apiRequest, new Callback() {
            public void handleResponse(String paramAnonymousString) {
                try {
                    // A successful HTTP result whose body contains "Access is denied" is still
                    // reported as a FAILED error. The message is the text after the element with
                    // class "transDetails", up to the next "</div>", with newlines and tabs
                    // removed. If the split does not give exactly two parts, or no closing tag
                    // follows, "Some Error Occurred" is used.
                    if(paramAnonymousString.contains("Access is denied")){
                        String errorMessage = "Some Error Occurred";
                        String[] temp  =  paramAnonymousString.split("class=\\\"transDetails\\\">(.*)\\s");
                        if(temp != null && temp.length == 2){
                            int errorEnd =  temp[1].indexOf("</div>");
                            if(errorEnd != -1) {
                                errorMessage = temp[1].substring(0, errorEnd).replaceAll("\n","").replaceAll("\t","");
                            }
                        }
                        sendError(paramCallback, new CitrusError(errorMessage,CitrusResponse.Status.FAILED));

                    }else {
                        sendResponse(paramCallback, paramAnonymousString);
                    }
                    return;
                } catch (Exception exception) {
                    exception.printStackTrace();
                    String error = exception.getMessage();
                    sendError(paramCallback, new CitrusError(error, CitrusResponse.Status.FAILED));
                    return;
                }
            }

            public void error(CitrusError param1CitrusError) {
                sendError(paramCallback, param1CitrusError);
            }
            @Override
            public void success(Object paramAnonymousT) {
                handleResponse((String)paramAnonymousT);
            }
        });
    }

    /**
     * Clearing the singleton makes the next getInstance build a new client with the arguments
     * given then.
     */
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
