package com.belretia.sdk.network;

import android.content.Context;

import com.android.volley.VolleyError;
import com.belretia.sdk.Callback;
import com.belretia.sdk.Environment;
import com.belretia.sdk.response.CitrusError;
import com.belretia.sdk.response.CitrusResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the network clients: context, environment, credentials, and delivery of results to the
 * callbacks.
 */
public abstract class BaseClient {

    protected Context mContext;
    protected Environment environment;
    protected TokenUtils tokenUtils;

    public BaseClient(Context context, Environment environment) {
        this.mContext = context;
        this.environment = environment;
        this.tokenUtils = TokenUtils.getInstance();
    }

    /**
     * True when the credentials given to CitrusClient.init are all present.
     */
    protected boolean validate() {
        return tokenUtils.isComplete();
    }

    public abstract String getBaseUrl();

    /**
     * A null callback is skipped.
     */
    public void sendResponse(Callback callback, Object response) {
        if (callback != null) {
            callback.success(response);
        }
    }

    public void sendError(Callback callback, CitrusError error) {
        if (callback != null) {
            callback.error(error);
        }
    }

    /**
     * The message is the server's answer: its "error_description" when it is JSON carrying one,
     * else its text; without an answer, the error's own text.
     */
    public void sendError(Callback callback, VolleyError volleyError) {
        String message;
        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null
                && volleyError.networkResponse.data.length > 0) {
            message = new String(volleyError.networkResponse.data);
            try {
                message = new JSONObject(message).optString("error_description", message);
            } catch (JSONException e) {
                // not JSON: the text itself
            }
        } else if (volleyError.getMessage() != null) {
            message = volleyError.getMessage();
        } else {
            message = volleyError.toString();
        }
        sendError(callback, new CitrusError(message, CitrusResponse.Status.FAILED));
    }

    public void destroy() {
    }
}
