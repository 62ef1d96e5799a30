/*
 * Pairs a bill with a pricing request type and turns them into the JSON body of a dynamic pricing
 * call. The transaction id and access key come from the bill, and the original amount, payment
 * option and user come from the type.
 */
package com.belretia.sdk.dynamicPricing;

import com.belretia.sdk.CitrusUser;
import com.belretia.sdk.payment.PaymentBill;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A dynamic pricing request for a bill.
 */
public class DynamicPricingRequest {

    private final DynamicPricingRequestType requestType;
    private final PaymentBill paymentBill;

    public DynamicPricingRequest(DynamicPricingRequestType requestType, PaymentBill paymentBill) {
        this.requestType = requestType;
        this.paymentBill = paymentBill;
    }

    /**
     * {"merchantTxnId", "merchantAccessKey", "originalAmount": {"value", "currency"},
     *  "paymentOption": "&lt;saved option JSON&gt;" (when there is one), "email", "mobile"}
     */
    public static String toJSON(DynamicPricingRequest request) {
        JSONObject json = new JSONObject();
        try {
            // A null bill, type or original amount throws a NullPointerException here, which the
            // JSONException catch below does not handle.
            PaymentBill bill = request.paymentBill;
            json.put("merchantTxnId", bill.getMerchantTxnId());
            json.put("merchantAccessKey", bill.getMerchantAccessKey());
            JSONObject amount = new JSONObject();
            amount.put("value", request.requestType.getOriginalAmount().getValue());
            amount.put("currency", request.requestType.getOriginalAmount().getCurrency());
            json.put("originalAmount", amount);
            // The paymentOption key, and likewise the email and mobile pair, are left out entirely
            // when their source is null.
            if (request.requestType.getPaymentOption() != null) {
                json.put("paymentOption", request.requestType.getPaymentOption().getSavePaymentOptionObject());
            }
            CitrusUser user = request.requestType.getCitrusUser();
            if (user != null) {
                json.put("email", user.getEmailId());
                json.put("mobile", user.getMobileNo());
            }
        } catch (JSONException e) {
            // On a JSON error, the keys put so far are still returned as a partial object.
            e.printStackTrace();
        }
        return json.toString();
    }
}
