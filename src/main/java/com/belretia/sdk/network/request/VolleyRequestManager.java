/*
 * Lazily creates one Volley RequestQueue and lets callers add requests or cancel every request
 * carrying a given tag.
 */
package com.belretia.sdk.network.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The SDK's one Volley queue.
 */
public class VolleyRequestManager {

    private static VolleyRequestManager instance;
    private final RequestQueue requestQueue;

    private VolleyRequestManager(Context context) {
        // Uses the application context so the queue does not keep the first caller's Activity
        // alive.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized VolleyRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyRequestManager(context);
        }
        return instance;
    }

    public void add(Request<?> request) {
        requestQueue.add(request);
    }

    public void cancelAll(Object tag) {
        requestQueue.cancelAll(tag);
    }
}
