/*
 * A StringRequest whose body, content type, headers and form params can be fixed when it is built.
 * Each override returns the stored value when it is non-null and otherwise falls back to Volley's
 * default. ApiExecutor uses it for calls whose response is kept as plain text.
 */
package com.belretia.sdk.network.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.belretia.sdk.logger.CitrusLogger;

import java.util.Map;

public class ByteBodyStringRequest extends StringRequest {

    private Response.Listener<String> responseListener;

    private Map<String, String> params;
    private final byte[] body;
    private final Map<String, String> headers;
    private final String bodyContentType;

    public ByteBodyStringRequest(int method, String url, Response.Listener<String> responseListener,
                                 Response.ErrorListener errorListener, Map<String, String> params,
                                 byte[] body,
                                 Map<String, String> headers,
                                 String contentType) {
        super(method, url, responseListener, errorListener);
        CitrusLogger.d("URL : " + url);
        this.responseListener = responseListener;
        this.params = params;
        this.body = body;
        this.headers = headers;
        this.bodyContentType = contentType;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
       CitrusLogger.d("getBody(): body = " + body);
        // When no byte body was given, Volley's default getBody encodes whatever getParams
        // returns, so the params supplied here still become a form-encoded body.
        return body != null ? body : super.getBody();
    }

    @Override
    public String getBodyContentType() {
        String res;
        if (bodyContentType == null) {
            // Volley's default here is form-urlencoded with UTF-8.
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
            // Falls back to Volley's default, an empty header map.
            return super.getHeaders();
        } else {
            CitrusLogger.d("reqHeaders: ", headers);
            return headers;
        }
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        if (params == null) {
            return super.getParams();
        } else {
            CitrusLogger.d("getParams(): = ", params);
            return params;
        }
    }
}
