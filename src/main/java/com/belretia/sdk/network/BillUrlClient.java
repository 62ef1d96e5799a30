/*
 * Singleton client that asks ApiExecutor for a merchant bill and hands it to the caller only when
 * it is usable. Both getBill overloads wrap the caller's callback in an inner Callback. That
 * callback checks the PaymentBill, then passes it on through sendResponse or sendError from
 * BaseClient. One instance is shared until destroy clears it.
 */
package com.belretia.sdk.network;

import android.content.Context;

import com.belretia.sdk.Callback;
import com.belretia.sdk.Environment;
import com.belretia.sdk.classes.Amount;
import com.belretia.sdk.dynamicPricing.DynamicPricingRequestType;
import com.belretia.sdk.network.request.ApiExecutor;
import com.belretia.sdk.network.request.ApiRequest;
import com.belretia.sdk.payment.PaymentBill;
import com.belretia.sdk.response.CitrusError;
import com.belretia.sdk.response.CitrusResponse;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Fetches the merchant's bill for an amount: GET billUrl + "?amount=" + value with two decimals
 * (e.g. "2500.00"); the answer is PaymentBill JSON.
 */
public class BillUrlClient extends BaseClient {

    private static BillUrlClient instance = null;
    private final ApiExecutor apiExecutor;

    private BillUrlClient(Context context, Environment environment) {
        super(context, environment);
        apiExecutor = ApiExecutor.getInstance(context);
    }

    /**
     * The context and environment of the first call are the ones kept; later arguments are ignored
     * until destroy resets the instance.
     */
    public static BillUrlClient getInstance(Context context, Environment environment) {
        if (instance == null) {
            synchronized (BillUrlClient.class) {
                if (instance == null) {
                    instance = new BillUrlClient(context, environment);
                }
            }
        }
        return instance;
    }

    public void getBill(String billUrl, Amount amount, final Callback<PaymentBill> callback) {
        // Locale.US symbols keep the decimal separator a dot whatever the device locale. For
        // example, "2500" becomes "2500.00" and "99.999" rounds to "100.00". Text that is not a
        // number throws NumberFormatException here, before any request is made.
        String value = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US))
                .format(Double.parseDouble(amount.getValue()));
        ApiRequest apiRequest = new ApiRequest.Builder(Api.BILL_URL_GET_BILL)
                .pathParams(value)
                .build();
        apiExecutor.executeCustomObjectApi(billUrl, this, apiRequest, new Callback() {
            @Override
            public void success(Object o) {
                PaymentBill bill = (PaymentBill) o;
                // A bill without a transaction id or amount is turned into an error, because
                // PaymentType.getMakePaymentRequest reads both and would fail on a missing amount.
                if (bill == null || bill.getMerchantTxnId() == null || bill.getAmount() == null) {
                    sendError(callback, new CitrusError("Unable to fetch the bill", CitrusResponse.Status.FAILED));
                } else {
                    sendResponse(callback, bill);
                }
            }

            @Override
            public void error(CitrusError error) {
                sendError(callback, error);
            }
        });
    }

    /**
     * The bill from a URL that already holds the amount (Utils.getUrlFormatted with the same
     * amount and format).
     */
    public void getBill(DynamicPricingRequestType requestType, String formattedUrl, Amount amount, String format, final Callback<PaymentBill> callback) {
        // No path parameters are added; the formatted URL is requested exactly as given.
        ApiRequest apiRequest = new ApiRequest.Builder(Api.BILL_URL_GET_FORMATTED_BILL).build();
        apiExecutor.executeCustomObjectApi(formattedUrl, this, apiRequest, new Callback() {
            @Override
            public void success(Object o) {
                PaymentBill bill = (PaymentBill) o;
                if (bill == null || bill.getMerchantTxnId() == null || bill.getAmount() == null) {
                    sendError(callback, new CitrusError("Unable to fetch the bill", CitrusResponse.Status.FAILED));
                } else {
                    sendResponse(callback, bill);
                }
            }

            @Override
            public void error(CitrusError error) {
                sendError(callback, error);
            }
        });
    }

    public void destroy() {
        super.destroy();
        // Clearing the static reference makes the next getInstance build a fresh client with the
        // new arguments.
        instance = null;
    }

    /**
     * Not used: the bill URL is the merchant's own and is given with each call.
     */
    @Override
    public String getBaseUrl() {
        return null;
    }
}
