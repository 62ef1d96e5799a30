package com.belretia.sdk;

import android.content.Context;

import com.belretia.sdk.network.BillUrlClient;
import com.belretia.sdk.network.CitrusBasePgClient;
import com.belretia.sdk.network.TokenUtils;
import com.belretia.sdk.payment.PaymentBill;
import com.belretia.sdk.payment.PaymentType;
import com.belretia.sdk.response.CitrusError;
import com.belretia.sdk.response.CitrusResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point of the SDK for the app.
 */
public class CitrusClient {

    private static CitrusClient instance;

    private final Context mContext;
    private Environment environment;

    private CitrusClient(Context context) {
        mContext = context;
    }

    public static synchronized CitrusClient getInstance(Context context) {
        if (instance == null) {
            instance = new CitrusClient(context);
        }
        return instance;
    }

    /**
     * Keeps the merchant credentials and the environment whose servers are used.
     */
    public void init(String signupId, String signupSecret, String signinId, String signinSecret, String vanity, Environment environment) {
        TokenUtils.getInstance().init(signupId, signupSecret, signinId, signinSecret, vanity);
        this.environment = environment;
    }

    /**
     * Pays by card in two steps: the bill for the amount is fetched from the payment's bill URL,
     * then the make-payment request for that bill is posted to the gateway. The gateway's JSON
     * answer comes back as TransactionResponse.getJsonResponse(); a failed step, or an answer
     * that is not a JSON object, goes to callback.error.
     */
    public void simpliPay(final PaymentType.PGPayment pgPayment, final Callback<TransactionResponse> callback) {
        if (environment == null) {
            callback.error(new CitrusError("Call init() before simpliPay()", CitrusResponse.Status.FAILED));
            return;
        }
        BillUrlClient.getInstance(mContext, environment).getBill(pgPayment.getBillUrl(), pgPayment.getAmount(), new Callback<PaymentBill>() {
            @Override
            public void success(PaymentBill paymentBill) {
                String makePaymentRequest;
                try {
                    makePaymentRequest = pgPayment.getMakePaymentRequest(paymentBill);
                } catch (JSONException e) {
                    callback.error(new CitrusError(e.getMessage(), CitrusResponse.Status.FAILED));
                    return;
                }
                CitrusBasePgClient.getInstance(mContext, environment).makePayment(makePaymentRequest, new Callback<String>() {
                    @Override
                    public void success(String response) {
                        try {
                            new JSONObject(response);
                        } catch (JSONException e) {
                            callback.error(new CitrusError("Invalid response from the payment gateway", CitrusResponse.Status.FAILED));
                            return;
                        }
                        callback.success(new TransactionResponse(response));
                    }

                    @Override
                    public void error(CitrusError error) {
                        callback.error(error);
                    }
                });
            }

            @Override
            public void error(CitrusError error) {
                callback.error(error);
            }
        });
    }
}
