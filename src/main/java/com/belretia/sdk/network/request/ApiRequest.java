/*
 * Describes one outgoing call: method, relative URL, target class, headers, form params and a
 * typed body. It is created only through its Builder, which copies the fixed parts from an Api
 * entry and then fills in the body fields that suit the method and content type. ApiExecutor later
 * reads these values through the getters to build the Volley request.
 */
package com.belretia.sdk.network.request;

import com.belretia.sdk.logger.CitrusLogger;
import com.belretia.sdk.network.Api;
import com.belretia.sdk.network.HttpMethod;
import com.belretia.sdk.network.NetworkConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a typical request that one would send down the wire
 */
public class ApiRequest {

    private static final String TAG = ApiRequest.class.getSimpleName();

    private String name; // the name of the API

    private Class clazz;
    private HttpMethod httpMethod;
    private String relativeUrl;
    private String cancelTag;

    /**
     * Stays null until a header is added, and ApiExecutor passes that null on, which makes the
     * Volley request use its default headers.
     */
    private Map<String, String> headers;
    private Map<String, String> params;

    private RequestBody requestBody;
    private String bodyContentType;

    ApiRequest() {
    }

    /**
     * Pairs with a null name or value are dropped without notice; a repeated name replaces the
     * earlier value.
     */
    public void addHeader(String name, String value) {

        if (name != null && value != null) {

            if (headers == null) {
                headers = new HashMap<>();
            }

            headers.put(name, value);
        }
    }

    /**
     * Entries of the given map are copied into this request's own map, so later changes to the
     * caller's map do not reach it.
     */
    public void addHeaders(Map<String, String> headersMap) {
        if (headersMap != null) {

            if (headers == null) {
                headers = new HashMap<>();
            }

            headers.putAll(headersMap);
        }
    }

    public String getBodyContentType() {
        return bodyContentType;
    }

    public String getCancelTag() {
        return cancelTag;
    }

    public Class getClazz() {
        return clazz;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getRelativeUrl() {
        return relativeUrl;
    }

    public RequestBody getRequestBody() {
        return requestBody;
    }

    public void setRelativeUrl(String val) {
        relativeUrl = val;
    }

    /**
     * Only method, relative URL and target class are printed; headers, params and body are left
     * out.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(httpMethod);
        sb.append('|');
        sb.append(relativeUrl);
        sb.append('|');
        sb.append(clazz);
        return sb.toString();
    }

    public static class Builder {
        private String[] pathParams;
        private RequestBody requestBody;
        private String cancelTag;
        private Map<String, String> params;
        private Map<String, String> headers;
        private String authorizationToken;
        private Api api;

        public Builder(Api api) {
            this.api = api;
        }

        public Builder authorizationToken(String val) {
            authorizationToken = val;
            return this;
        }

        /**
         * Returns null when no Api was given. Otherwise, for a GET request or a null content type,
         * it stops after headers, so no params or body are set even if supplied.
         */
        public ApiRequest build() {

            ApiRequest apiRequest = null;

            if (api != null) {
                apiRequest = new ApiRequest();

                if (pathParams != null) {
                    // The String array is passed as the varargs of format, so each element fills
                    // one %s in order; "bill/%s/%s" with ("a", "b") becomes "bill/a/b".
                    apiRequest.setRelativeUrl(String.format(api.getRelativeUrl(), pathParams));
                } else {
                    apiRequest.relativeUrl = api.getRelativeUrl();
                }

                HttpMethod httpMethod = api.getHttpMethod();
                String bodyType = api.getBodyContentType();

                apiRequest.name = api.name();
                apiRequest.cancelTag = cancelTag;
                apiRequest.httpMethod = api.getHttpMethod();
                apiRequest.clazz = api.getClazz();

                if (headers != null || authorizationToken != null) {

                    // The token goes in first and the headers map is merged after it, so an
                    // "Authorization" entry in that map overrides the token.
                    if (authorizationToken != null) {
                        apiRequest.addHeader("Authorization", authorizationToken);
                    }

                    if (headers != null) {
                        apiRequest.addHeaders(headers);
                    }

                } else {
                    CitrusLogger.w("%s.buildApi(): WARNING: No headers for %s", TAG, api.name());
                }

                if (httpMethod == HttpMethod.GET) {
                    return apiRequest;
                }

                if (bodyType == null) {
                    CitrusLogger.w("%s.buildApi(): WARNING: bodyContentType is null for httpMethod %s", TAG, httpMethod);
                    return apiRequest;
                }

                // Set only for non-GET requests that have a content type, so ApiExecutor's request
                // classes use their defaults otherwise.
                apiRequest.bodyContentType = bodyType;

                if (params == null && requestBody == null) {
                    CitrusLogger.w("%s.buildApi(): WARNING: No body", TAG);
                } else if (bodyType.equals(NetworkConstants.CONTENT_TYPE_FORM)) {
                    if (params != null) {
                        // The caller's map is stored by reference, not copied, unlike headers.
                        apiRequest.params = params;
                    } else {
                        CitrusLogger.w("%s.buildApi(): WARNING: params null for bodyContentType %s", TAG, bodyType);
                    }

                } else if (bodyType.equals(NetworkConstants.CONTENT_TYPE_JSON)) {
                    if (requestBody != null) {
                        apiRequest.requestBody = requestBody;
                    } else {
                        CitrusLogger.w("%s.buildApi(): WARNING: body null for bodyContentType %s", TAG, bodyType);
                    }
                }
            }

            return apiRequest;
        }

        public Builder cancelTag(String cancelTag) {
            this.cancelTag = cancelTag;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        /**
         * Relevant when relative url contains %s
         */
        public Builder pathParams(String... params) {
            pathParams = params;
            return this;
        }

        public Builder requestBody(RequestBody body) {
            requestBody = body;
            return this;
        }
    }
}
