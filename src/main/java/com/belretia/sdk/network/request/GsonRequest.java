/*
 * Sends an HTTP request through Volley and turns the JSON reply into an object of type T with
 * Gson. Each constructor fixes the target as either a plain Class or a generic Type and sets the
 * other to null, and parseNetworkResponse then uses whichever one is set. The body comes from a
 * raw string if one is given, and otherwise from the params map joined as key=value pairs.
 * Headers, params and content type fall back to Volley's defaults when null. Parsed results reach
 * the caller through the success listener, and parse failures are turned into a ParseError for the
 * error listener.
 */
package com.belretia.sdk.network.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.belretia.sdk.logger.CitrusLogger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;

/**
 * Makes a HTTP request and returns a parsed object from JSON.
 *
 */
public class GsonRequest<T> extends Request<T> {
    /**
     * A Gson instance is held per request and used only in parseNetworkResponse.
     */
    private final Gson gson = new Gson();
    private final Class<T> responseClass;
    /**
     * Whichever constructor runs sets one of responseClass and responseType and nulls the other,
     * so parsing knows which Gson overload to call.
     */
    private final Type responseType;
    private final Response.Listener<T> responseListener;
    private final Map<String, String> requestHeaders;
    private final Map<String, String> requestParams;
    /**
     * When non-null, requestBody takes precedence over requestParams in getBody.
     */
    private final String requestBody;
    private final String contentType;

    /**
     * Make a request and return a parsed object where the response class is not generic
     *
     * @param url            URL of the request to make
     * @param responseClass  Relevant class object, for Gson's reflection
     * @param requestHeaders Map of request headers
     */
    public GsonRequest(String url, Class<T> responseClass, int method, Map<String, String> requestHeaders, Map<String, String> requestParams,
                       String contentType, Response.Listener<T> responseListener, Response.ErrorListener errorListener, String requestBody) {
        super(method, url, errorListener);
        CitrusLogger.i("URL = %s ,  class = %s", url, responseClass);
        // Null here makes parseNetworkResponse take the responseClass branch.
        this.responseType = null;
        this.responseClass = responseClass;
        this.requestHeaders = requestHeaders;
        this.responseListener = responseListener;
        this.requestParams = requestParams;
        this.contentType = contentType;
        this.requestBody = requestBody;
    }

    /**
     * Make a request and return a parsed object where the response is generic from JSON.
     *
     * @param url            URL of the request to make
     * @param responseType   Relevant type object, for Gson's reflection
     * @param requestHeaders Map of request headers
     */
    public GsonRequest(String url, Type responseType, int method, Map<String, String> requestHeaders, Map<String, String> requestParams,
                       String contentType, Response.Listener<T> responseListener,
                       Response.ErrorListener errorListener, String requestBody) {
        super(method, url, errorListener);
        CitrusLogger.i("URL = %s " + url + " Type = %s" + responseType);
        // With responseClass null, parseNetworkResponse falls through to the responseType branch.
        this.responseClass = null;
        this.responseType = responseType;
        this.requestHeaders = requestHeaders;
        this.responseListener = responseListener;
        this.requestParams = requestParams;
        this.contentType = contentType;
        this.requestBody = requestBody;
    }


    /**
     * Builds a single log entry with the header count followed by one name:value line per header,
     * and does nothing when the headers map is null.
     */
    private void logResponseHeaders(NetworkResponse response) {
        Map<String, String> responseHeaders = response.headers;
        if (responseHeaders != null) {
            StringBuilder respBuilder = new StringBuilder();
            respBuilder.append(".respHeaders(): Total responseHeaders = ").append(responseHeaders.size()).append('\n');
            for (String headerName : responseHeaders.keySet()) {
                respBuilder.append("Header = ").append(headerName).append(':').append(responseHeaders.get(headerName)).append('\n');
            }
            CitrusLogger.i(respBuilder.toString());
        }
    }

    @Override
    protected void deliverResponse(T result) {
        // Volley calls this after a successful parse, so responseListener must be non-null or this
        // throws a NullPointerException.
        responseListener.onResponse(result);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            // A raw body wins: the string is sent as UTF-8 bytes and requestParams is ignored.
            if (requestBody != null) {
                CitrusLogger.i("getBody(): " + requestBody.length() + " chars");
                return requestBody.getBytes("utf-8");
            } else if (requestParams != null) {
                Iterator<String> iterator = requestParams.keySet().iterator();
                String reqBody = "";
                // Every pair is prefixed with '&', so params {a=1, b=2} give "&a=1&b=2", in the
                // order the map's key set yields them.
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    reqBody = reqBody + "&" + key + "=" + requestParams.get(key);
                }
                CitrusLogger.i("getBody(): params " + requestParams.keySet());
                return reqBody.getBytes("utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", new Object[]{requestBody, "utf-8"});
        }
        // This is reached when both body and params are null or when encoding fails, and a null
        // return means the request carries no body.
        CitrusLogger.w(getUrl());
        return null;
    }

    @Override
    public String getBodyContentType() {
        // Without an explicit content type, Volley's default form-encoded type with its charset
        // applies.
        if (contentType == null)
            return super.getBodyContentType();

        CitrusLogger.i("getBodyContentType(): " + contentType);
        return contentType;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Null headers defer to Volley's default, which is an empty map.
        if (requestHeaders == null)
            return super.getHeaders();

        CitrusLogger.d("reqHeaders: %s", requestHeaders.keySet());
        // The caller's map itself is returned, not a copy.
        return requestHeaders;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Null params defer to Volley's default, which returns null.
        if (requestParams == null)
            return super.getParams();

        CitrusLogger.i(" getParams():" + requestParams.keySet());
        return requestParams;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        CitrusLogger.d(" response: for %s" + super.getUrl());

        logResponseHeaders(response);

        try {
            // Decodes the bytes with the charset named in the Content-Type header, or with
            // Volley's fallback of ISO-8859-1 when none is named.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            CitrusLogger.i("response: clazz " + responseClass);
            CitrusLogger.d(json);
            Response<T> success = null;
            // The parsed object is paired with a cache entry built from the response's cache
            // headers.
            if (responseClass != null)
                success = Response.success(gson.fromJson(json, responseClass), HttpHeaderParser.parseCacheHeaders(response));
            else if (responseType != null)
                success = Response.success(gson.<T>fromJson(json, responseType), HttpHeaderParser.parseCacheHeaders(response));
            return success;
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        } catch (Exception e) {
            // Any other exception thrown while decoding or mapping is also reported as a
            // ParseError instead of propagating to Volley.
            return Response.error(new ParseError(e));
        }
    }
}
