package com.belretia.sdk.network;

import com.belretia.sdk.payment.PaymentBill;

import org.json.JSONObject;

/**
 * Endpoint table. A request goes to the client's base URL (see Environment) followed by the
 * relative URL, with "%s" filled from the path params.
 */
public enum Api {
    CITRUSBASE_NEW_MAKE_PAYMENT("/makePayment", HttpMethod.POST, NetworkConstants.CONTENT_TYPE_JSON, String.class),
    /**
     * Relative to the merchant's bill URL.
     */
    BILL_URL_GET_BILL("?amount=%s", HttpMethod.GET, null, PaymentBill.class),

    PG_MERCHANT_PAYMENT("/v1/merchant/pgsetting", HttpMethod.POST, "application/x-www-form-urlencoded", JSONObject.class),
    PG_GET_BIN_INFO_USING_TOKEN("/v2/bin/%s", HttpMethod.GET, null, JSONObject.class),
    PG_SAVE_PAYMENT_OPTION("/v2/profile/me/payment", HttpMethod.PUT, NetworkConstants.CONTENT_TYPE_JSON, JSONObject.class),
    PG_DELETE_PAYMENT_OPTION("/v2/profile/me/payment/%s", HttpMethod.DELETE, null, String.class),
    PG_SET_DEFAULT_PAYMENT_OPTION("/v2/profile/me/payment/default", HttpMethod.PUT, NetworkConstants.CONTENT_TYPE_JSON, JSONObject.class),
    PG_MOTO_REQUEST("/v2/moto", HttpMethod.POST, NetworkConstants.CONTENT_TYPE_JSON, String.class),
    PG_SAVE_CARD("/v2/profile/me/card", HttpMethod.PUT, NetworkConstants.CONTENT_TYPE_JSON, JSONObject.class);

    private final String relativeUrl;
    private final HttpMethod httpMethod;
    private final String bodyContentType;
    private final Class clazz;

    Api(String relativeUrl, HttpMethod httpMethod, String bodyContentType, Class clazz) {
        this.relativeUrl = relativeUrl;
        this.httpMethod = httpMethod;
        this.bodyContentType = bodyContentType;
        this.clazz = clazz;
    }

    public String getRelativeUrl() {
        return relativeUrl;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public String getBodyContentType() {
        return bodyContentType;
    }

    public Class getClazz() {
        return clazz;
    }
}
