/*
 * Turns a form-posted Volley request into a JSONObject answer: getParams supplies the body fields,
 * parseNetworkResponse decodes the bytes into JSON, and deliverResponse passes the result to the
 * listener given to the constructor. Errors and parse failures go to the error listener, which the
 * base Request keeps.
 */
package com.Welvolia.patients.Utilities;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley request that sends params as a form body (application/x-www-form-urlencoded) and parses
 * the answer as a JSONObject. params is null for a GET, and then no body is sent.
 */
public class CustomJsonobjrequest extends Request<JSONObject> {

    private Response.Listener<JSONObject> listener;
    private Map<String, String> params;

    public CustomJsonobjrequest(int method, String url, Map<String, String> params,
                                Response.Listener<JSONObject> reponseListener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = reponseListener;
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley builds the request body from this map using its UTF-8 form encoding; a null map
        // means no body is sent.
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, falling back to utf-8 when none is
            // given.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // The cache entry is built from the response headers, so the queue's cache follows
            // what the server sends.
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both failures become a ParseError, which Volley hands to the error listener rather
            // than to onResponse.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // Called by Volley on the main thread once parsing has succeeded.
        listener.onResponse(response);
    }
}
