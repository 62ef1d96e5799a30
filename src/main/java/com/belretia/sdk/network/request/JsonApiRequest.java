/*
 * A Volley request that sends a text body or form params and parses the reply as a JSONObject. The
 * constructor stores the body, params, headers and content type, and Volley calls the getters when
 * it sends the request. parseNetworkResponse turns the reply bytes into a JSONObject on Volley's
 * worker side, and deliverResponse hands the result through notifyListener to the listener
 * ApiExecutor supplied.
 */
package com.belretia.sdk.network.request;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.belretia.sdk.logger.CitrusLogger;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonApiRequest extends Request<JSONObject> {

    private Response.Listener<JSONObject> responseListener;

    private Map<String, String> params;
    private final String body;
    private final Map<String, String> headers;
    private final String bodyContentType;

    public JsonApiRequest(int method, String url, Map<String, String> params,
                          Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener,
                          String body,
                          Map<String, String> headers,
                          String contentType) {
        super(method, url, errorListener);
        CitrusLogger.d("URL :" + url);
        this.responseListener = responseListener;
        this.params = params;
        this.body = body;
        this.headers = headers;
        this.bodyContentType = contentType;
    }

    private void logResponseHeaders(NetworkResponse networkResponse) {
        Map<String, String> respHeaders = networkResponse.headers;

        if (respHeaders != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(".respHeaders(): Total responseHeaders = ");
            sb.append(respHeaders.size());
            sb.append('\n');

            Set<String> headerName = respHeaders.keySet();

            for (String name : headerName) {
                sb.append("Header = ");
                sb.append(name);
                sb.append(':');
                sb.append(respHeaders.get(name));
                sb.append('\n');
            }
            CitrusLogger.d(sb.toString());
        }
    }

    /**
     * Protected hook between Volley's delivery and the listener, so a subclass can change what
     * happens with the parsed response.
     */
    protected void notifyListener(JSONObject response) {
        responseListener.onResponse(response);
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        notifyListener(response);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {

        // The text body takes priority. Params are used only when body is null, and each entry is
        // appended as "&key=value" in the map's key order, so {a=1, b=2} can give "&a=1&b=2". With
        // neither, the method returns null and Volley sends no body.
        try {
            if (body != null) {
                // only the size is logged, the body may carry credentials
                CitrusLogger.d("getBody(): " + body.length() + " chars");
                return body.getBytes("utf-8");
            } else if (params != null) {
                String reqBody = "";

                for (String key : params.keySet()) {
                    reqBody += "&" + key + "=" + params.get(key);
                }


                CitrusLogger.d("getBody(): params " + params.keySet());
                return reqBody.getBytes("utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the method goes on to the warning below and returns null.
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", body, "utf-8");
        }

        CitrusLogger.w("getBody(): NULL for " + getUrl());
        return null;
    }

    @Override
    public String getBodyContentType() {
        String res;
        if (bodyContentType == null) {
            // Volley's default is form-urlencoded with UTF-8.
            res = super.getBodyContentType();
        } else {
            CitrusLogger.d("getBodyContentType(): " + bodyContentType);
            res = bodyContentType;
        }

        return res;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        if (headers == null) {
            // Volley's default is an empty header map.
            return super.getHeaders();
        } else {
            // header values such as Authorization stay out of the log
            CitrusLogger.d("reqHeaders: %s", headers.keySet());
            return headers;
        }
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        if (params == null) {
            return super.getParams();
        } else {
            CitrusLogger.d("params", params);
            return params;
        }
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        CitrusLogger.d("URL is" + super.getUrl());

        Response<JSONObject> res;

        logResponseHeaders(response);

        try {
            // The charset comes from the response's Content-Type header, and Volley's parser falls
            // back to ISO-8859-1 when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            if (TextUtils.isEmpty(json)) {
                CitrusLogger.d("parseNetworkResponse(): json EMPTY");
                // An empty reply counts as success with a null JSONObject, so client.sendResponse
                // receives null rather than an error.
                res = Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                CitrusLogger.d(json);
                res = Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
            }

        } catch (UnsupportedEncodingException e) {
            res = Response.error(new ParseError(e));
        } catch (JSONException je) {
            // A reply that is not valid JSON becomes a ParseError, which Volley routes to the
            // error listener and so to client.sendError.
            res = Response.error(new ParseError(je));
        }

        return res;
    }
}
