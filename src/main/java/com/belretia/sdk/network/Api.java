/*
 * Each constant bundles a relative path, an HTTP method, a body content type and the class the
 * answer is read into; a caller picks an entry and the client supplies the base URL. The groups of
 * entries run on different base URLs, as their comments say. The same path can appear twice with
 * different methods, as the profile, cashout info and subscription entries do. A null content type
 * appears on exactly the GET and DELETE entries.
 */
package com.belretia.sdk.network;

import com.belretia.sdk.classes.AccessToken;
import com.belretia.sdk.classes.Amount;
import com.belretia.sdk.classes.CitrusPrepaidBill;
import com.belretia.sdk.classes.CitrusUMResponse;
import com.belretia.sdk.classes.LinkUserVerifyEOTPUpdateMobile;
import com.belretia.sdk.classes.UpdateMobileResponse;
import com.belretia.sdk.classes.VerifyMobileResponse;
import com.belretia.sdk.payment.PaymentBill;
import com.belretia.sdk.response.PaymentResponse;
import com.belretia.sdk.response.SubscriptionResponse;

import org.json.JSONObject;

/**
 * Endpoint table. A request goes to the client's base URL (see Environment) followed by the
 * relative URL, with "%s" filled from the path params.
 */
public enum Api {
    /**
     * The answer is kept as a raw String rather than parsed.
     */
    CITRUSBASE_NEW_MAKE_PAYMENT("/makePayment", HttpMethod.POST, NetworkConstants.CONTENT_TYPE_JSON, String.class),
    /**
     * Relative to the merchant's bill URL.
     */
    BILL_URL_GET_BILL("?amount=%s", HttpMethod.GET, null, PaymentBill.class),
    /**
     * The bill URL already holds the amount (Utils.getUrlFormatted).
     */
    BILL_URL_GET_FORMATTED_BILL("", HttpMethod.GET, null, PaymentBill.class),

    /**
     * Posted as a form, unlike the JSON payment-option calls below it.
     */
    PG_MERCHANT_PAYMENT("/v1/merchant/pgsetting", HttpMethod.POST, NetworkConstants.CONTENT_TYPE_FORM, JSONObject.class),
    /**
     * "%s" is filled from the path params, so a value t gives "/v2/bin/t".
     */
    PG_GET_BIN_INFO_USING_TOKEN("/v2/bin/%s", HttpMethod.GET, null, JSONObject.class),
    PG_SAVE_PAYMENT_OPTION("/v2/profile/me/payment", HttpMethod.PUT, NetworkConstants.CONTENT_TYPE_JSON, JSONObject.class),
    /**
     * A path param fills the last segment, and the answer is read as a String.
     */
    PG_DELETE_PAYMENT_OPTION("/v2/profile/me/payment/%s", HttpMethod.DELETE, null, String.class),
    PG_SET_DEFAULT_PAYMENT_OPTION("/v2/profile/me/payment/default", HttpMethod.PUT, NetworkConstants.CONTENT_TYPE_JSON, JSONObject.class),
    PG_MOTO_REQUEST("/v2/moto", HttpMethod.POST, NetworkConstants.CONTENT_TYPE_JSON, String.class),
    PG_SAVE_CARD("/v2/profile/me/card", HttpMethod.PUT, NetworkConstants.CONTENT_TYPE_JSON, JSONObject.class),

    // User management and sign-in, on getBaseUrl().
    GET_SIGNUP_TOKEN("/oauth/token", HttpMethod.POST, NetworkConstants.CONTENT_TYPE_FORM, AccessToken.class),
    VALIDATE_TOKEN("/oauth/validate", HttpMethod.GET, null, JSONObject.class),
    /**
     * Shares its path with UM_UPDATE_USER_PROFILE; only the method tells the two apart.
     */
    UM_GET_PROFILE_INFO("/v2/profile/me", HttpMethod.GET, null, JSONObject.class),
    UM_UPDATE_USER_PROFILE("/v2/profile/me", HttpMethod.PUT, NetworkConstants.CONTENT_TYPE_JSON, CitrusUMResponse.class),
    UM_UPDATE_MOBILE("/v2/profile/me/mobile", HttpMethod.PUT, NetworkConstants.CONTENT_TYPE_JSON, UpdateMobileResponse.class),
    UM_VERIFY_MOBILE("/v2/profile/me/mobile/verify", HttpMethod.POST, NetworkConstants.CONTENT_TYPE_JSON, VerifyMobileResponse.class),
    UM_CHANGE_PASSWORD("/v2/identity/me/password", HttpMethod.PUT, NetworkConstants.CONTENT_TYPE_FORM, CitrusUMResponse.class),
    UM_RESET_USER_PASSWORD("/v2/identity/password/reset", HttpMethod.POST, NetworkConstants.CONTENT_TYPE_FORM, CitrusUMResponse.class),
    /**
     * LoginService.requestOtp posts here but reads the answer as SendOTPResponse.
     */
    UM_SEND_ONE_TIME_PASSWORD("/v2/identity/otp", HttpMethod.POST, NetworkConstants.CONTENT_TYPE_JSON, CitrusUMResponse.class),
    UM_LINK_USER_EXTENDED("/v2/identity/link", HttpMethod.POST, NetworkConstants.CONTENT_TYPE_JSON, JSONObject.class),
    UM_LINK_USER_EXTENDED_VERIFY_MOBILE_AND_SIGN_IN("/v2/identity/link/verify-mobile", HttpMethod.POST, NetworkConstants.CONTENT_TYPE_JSON, AccessToken.class),
    /**
     * Sent as a form, while the other link calls send JSON.
     */
    UM_LINK_USER_EXTENDED_VERIFY_EOTP_AND_UPDATE_MOBILE("/v2/identity/link/verify-eotp", HttpMethod.POST, NetworkConstants.CONTENT_TYPE_FORM, LinkUserVerifyEOTPUpdateMobile.class),
    /**
     * The find and sign-in answers stay raw JSONObject, so LoginService can read their error
     * fields itself.
     */
    UM_FIND_USER("/v2/identity/find", HttpMethod.POST, NetworkConstants.CONTENT_TYPE_JSON, JSONObject.class),
    UM_SIGN_IN("/v2/identity/signin", HttpMethod.POST, NetworkConstants.CONTENT_TYPE_JSON, JSONObject.class),

    // Prepaid wallet, on getBaseUrl() (the prepaid bill on getLoadMoneyUrl()).
    PREPAID_GET_BALANCE("/v2/prepaid/balance", HttpMethod.GET, null, Amount.class),
    /**
     * Per the group comment, this entry's base URL is getLoadMoneyUrl().
     */
    PREPAID_GET_PREPAID_BILL("/v2/prepaid/bill", HttpMethod.POST, NetworkConstants.CONTENT_TYPE_FORM, CitrusPrepaidBill.class),
    PREPAID_SEND_MONEY_BY_MOBILE("/v2/prepaid/transfer", HttpMethod.POST, NetworkConstants.CONTENT_TYPE_FORM, PaymentResponse.class),
    PREPAID_CASHOUT("/v2/prepaid/cashout", HttpMethod.POST, NetworkConstants.CONTENT_TYPE_FORM, PaymentResponse.class),
    PREPAID_GET_CASHOUT_INFO("/v2/prepaid/cashout-info", HttpMethod.GET, null, JSONObject.class),
    PREPAID_SAVE_CASHOUT_INFO("/v2/prepaid/cashout-info", HttpMethod.PUT, NetworkConstants.CONTENT_TYPE_JSON, JSONObject.class),
    PREPAID_CREATE_SUBSCRIPTION("/v2/prepaid/subscription", HttpMethod.POST, NetworkConstants.CONTENT_TYPE_FORM, SubscriptionResponse.class),
    PREPAID_UPDATE_SUBSCRIPTION("/v2/prepaid/subscription/update", HttpMethod.POST, NetworkConstants.CONTENT_TYPE_FORM, SubscriptionResponse.class),
    PREPAID_DEACTIVATE_SUBSCRIPTION("/v2/prepaid/subscription/deactivate", HttpMethod.POST, NetworkConstants.CONTENT_TYPE_FORM, SubscriptionResponse.class),
    /**
     * Same path as PREPAID_CREATE_SUBSCRIPTION, but read with GET.
     */
    PREPAID_GET_ACTIVE_SUBSCRIPTION("/v2/prepaid/subscription", HttpMethod.GET, null, SubscriptionResponse.class),

    // Wallet payment gateway, on getWalletPGBaseUrl().
    WALLET_PG_CHARGE("/charge", HttpMethod.POST, NetworkConstants.CONTENT_TYPE_JSON, JSONObject.class),
    /**
     * The only form-encoded call in the wallet gateway group.
     */
    WALLET_PG_FETCH_CONSUMER_PROFILE("/profile", HttpMethod.POST, NetworkConstants.CONTENT_TYPE_FORM, JSONObject.class),
    WALLET_PG_CANCEL_PAYMENT("/cancel", HttpMethod.POST, NetworkConstants.CONTENT_TYPE_JSON, JSONObject.class),

    // Dynamic pricing, on getDynamicPricingBaseUrl(); "%s" is environment.getDynamicPricingPath().
    DYNAMIC_PRICING_PERFORM("/%s", HttpMethod.POST, NetworkConstants.CONTENT_TYPE_JSON, JSONObject.class);


    /**
     * Path relative to the client's base URL, which may hold "%s" placeholders.
     */
    private final String relativeUrl;
    private final HttpMethod httpMethod;
    /**
     * Null for the entries sent without a content type, which are the GET and DELETE ones.
     */
    private final String bodyContentType;
    /**
     * The type the answer is read into; as a raw Class it carries no compile-time link to a
     * caller's callback type.
     */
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
