/*
 * Turns an ApiRequest into a Volley request and queues it through the shared VolleyRequestManager.
 * Each execute method resolves the Volley method code, the full URL and the body, then builds a
 * JsonApiRequest, a GsonRequest or a ByteBodyStringRequest. It wires the success listener to
 * client.sendResponse and the error listener to client.sendError. It tags the request with
 * CANCEL_TAG, sets the fixed retry policy and only then adds it to the queue. The BaseClient
 * passed in is where results go, and when no base URL string is given it also supplies the base
 * URL.
 */
package com.belretia.sdk.network.request;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belretia.sdk.Callback;
import com.belretia.sdk.logger.CitrusLogger;
import com.belretia.sdk.network.BaseClient;
import com.belretia.sdk.network.HttpMethod;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class ApiExecutor {

    private static final String TAG = ApiExecutor.class.getSimpleName();
    /**
     * Every request queued by this class carries this one tag, so cancelAllApiRequests stops all
     * of them together rather than a chosen request.
     */
    private static final String CANCEL_TAG = "com.sdk.citrus.volley.TAG";
    /**
     * Lazily created process-wide instance; the Context of the first getInstance call is the one
     * handed to VolleyRequestManager.
     */
    private static ApiExecutor instance;

    private VolleyRequestManager volleyNetworkManager;

    private ApiExecutor(Context context) {
        volleyNetworkManager = VolleyRequestManager.getInstance(context);
    }

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test stops two racing threads from each building one. Any later ctx argument is
     * ignored.
     */
    public static ApiExecutor getInstance(Context ctx) {
        if (instance == null) {
            synchronized (ApiExecutor.class) {
                if (instance == null) {
                    instance = new ApiExecutor(ctx);
                }
            }
        }

        return instance;
    }

    /**
     * Appends the request's relative URL to the client's base URL with no separator added. A null
     * or empty relative URL yields the base URL alone; for example base "v2/" and relative "bill"
     * give "v2/bill".
     */
    private static String getUrl(BaseClient baseClient, ApiRequest request) {
        String relativeUrl = request.getRelativeUrl();
        String urlStr;
        if (relativeUrl != null && !relativeUrl.isEmpty()) {
            urlStr = baseClient.getBaseUrl() + relativeUrl;
        } else {
            urlStr = baseClient.getBaseUrl();
        }
        return urlStr;
    }

    /**
     * Same joining rule as the overload above, but the caller supplies the base URL directly
     * instead of reading it from a BaseClient.
     */
    private static String getUrl(String baseUrl, ApiRequest request) {
        String relativeUrl = request.getRelativeUrl();
        String urlStr;
        if (relativeUrl != null && !relativeUrl.isEmpty()) {
            urlStr = baseUrl + relativeUrl;
        } else {
            urlStr = baseUrl;
        }

        return urlStr;
    }

    /**
     * Encodes the string form of the body with the platform default charset; when there is no body
     * it returns null, so the request falls back to its own default body.
     */
    private static byte[] getVolleyBody(ApiRequest request) {
        String bodyStr = getVolleyBodyStr(request);
        return bodyStr == null ? null : bodyStr.getBytes();
    }

    /**
     * Produces the body as text from the request's RequestBody. A null RequestBody, or a body type
     * other than JSON or STRING, leaves the result null.
     */
    private static String getVolleyBodyStr(ApiRequest request) {
        String bodyStr = null;
        RequestBody body = request.getRequestBody();

        if (body != null) {
            switch (body.getRequestBodyType()) {
                case JSON:
                    // getBody must hold a JSONObject for the JSON type, or this cast throws
                    // ClassCastException.
                    JSONObject jsonObject = (JSONObject) body.getBody();
                    bodyStr = jsonObject.toString();
                    break;

                case STRING:
                    // For the STRING type getBody must be a String, under the same cast rule.
                    bodyStr = (String) body.getBody();
                    break;
            }
        }

        return bodyStr;
    }

    /**
     * Maps the SDK's HttpMethod to Volley's int method code. A null method makes the switch throw
     * NullPointerException.
     */
    private static int getVolleyMethod(HttpMethod method) {
        int volleyMethod;

        switch (method) {
            case POST:
                volleyMethod = Request.Method.POST;
                break;
            case PUT:
                volleyMethod = Request.Method.PUT;
                break;
            case DELETE:
                volleyMethod = Request.Method.DELETE;
                break;
            // Any method other than POST, PUT or DELETE is sent as GET.
            default:
                volleyMethod = Request.Method.GET;
        }

        return volleyMethod;
    }

    /**
     * Applies the same timeout and retry settings to every request built here and returns the same
     * object for chaining.
     */
    private Request<?> setDefaultRetryPolicy(Request<?> request) {

        int initialRequestTimeoutMs = 12500;
        int retryCount = DefaultRetryPolicy.DEFAULT_MAX_RETRIES;
        // With a multiplier of 1.0 Volley adds the current timeout to itself on each retry, so a
        // first attempt of 12500 ms is followed by a retry allowed 25000 ms.
        float backoffMultiplier = 1.0f;
        RetryPolicy  retryPolicy = new DefaultRetryPolicy(initialRequestTimeoutMs, retryCount, backoffMultiplier);
        request.setRetryPolicy(retryPolicy);
        return request;
    }

    /**
     * Cancels all active network calls
     */
    public void cancelAllApiRequests() {
        // Works because every execute method sets CANCEL_TAG before queuing.
        volleyNetworkManager.cancelAll(CANCEL_TAG);
    }

    /**
     * Sends a request whose response is parsed as a JSONObject, using the client's base URL. The
     * body is passed as text, and JsonApiRequest falls back to form-style params when the text is
     * null.
     */
    public void executeCustomJsonApi(final BaseClient client, final ApiRequest request,
                                     final Callback<JSONObject> callback) {

        CitrusLogger.v("%s.executeJsonApi(): request=" + request + "|baseApi=" + client);

        int volleyMethod = getVolleyMethod(request.getHttpMethod());

        final String url = getUrl(client, request);

        String body = getVolleyBodyStr(request);

        Request<?> volleyRequest = new JsonApiRequest(volleyMethod, url, request.getParams(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        client.sendResponse(callback, response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errStr;

                // A server reply with an error status carries its raw body in networkResponse,
                // which is logged as text; timeouts and connection failures have no
                // networkResponse, so the error's own description is logged instead.
                if (error.networkResponse != null) {
                    errStr = new String(error.networkResponse.data);
                } else {
                    errStr = error.toString();
                }


                CitrusLogger.e("%s.executeJsonApi().onErrorResponse(): %s | %s ", TAG, url, errStr);
                client.sendError(callback, error);
            }
        }, body, request.getHeaders(), request.getBodyContentType());

        // Tag and retry policy are set before add, because once queued a dispatcher thread may
        // already be sending the request.
        volleyRequest.setTag(CANCEL_TAG);

        setDefaultRetryPolicy(volleyRequest);
        volleyNetworkManager.add(volleyRequest);
    }

    /**
     * Same as the overload above, except the URL is built from the uri argument instead of
     * client.getBaseUrl.
     */
    public void executeCustomJsonApi(final String uri, final BaseClient client, final ApiRequest request,
                                     final Callback<JSONObject> callback) {

        int volleyMethod = getVolleyMethod(request.getHttpMethod());

        final String url = getUrl(uri, request);

        String body = getVolleyBodyStr(request);

        Request<?> volleyRequest = new JsonApiRequest(volleyMethod, url, request.getParams(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        client.sendResponse(callback, response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errStr;

                if (error.networkResponse != null) {
                    errStr = new String(error.networkResponse.data);
                } else {
                    errStr = error.toString();
                }


                CitrusLogger.e("%s.executeCustomJsonApi().onErrorResponse(): error = %s", TAG, errStr);
                client.sendError(callback, error);
            }
        }, body, request.getHeaders(), request.getBodyContentType());

        volleyRequest.setTag(CANCEL_TAG);
        setDefaultRetryPolicy(volleyRequest);

        volleyNetworkManager.add(volleyRequest);
    }

    public void executeCustomObjectApi(final BaseClient client, final ApiRequest request,
                                       final Callback callback) {
        executeCustomObjectApi(client, request, null, callback);
    }

    /**
     * Sends a request whose response is mapped to an object by GsonRequest. The two branches
     * differ only in the target they pass: request.getClazz() when type is null, the given Type
     * otherwise, which lets callers ask for generic types a Class cannot express.
     */
    public void executeCustomObjectApi(final BaseClient client, final ApiRequest request,
                                       final Type type,
                                       final Callback callback) {
        CitrusLogger.v("%s.executeCustomObjectApi(): request=%s |type=%s | baseApi=%s", TAG, request, type, client);

        int volleyMethod = getVolleyMethod(request.getHttpMethod());

        final String url = getUrl(client, request);

        String body = getVolleyBodyStr(request);

        GsonRequest gsonRequest;

        // The four-argument overload always reaches this branch, because it forwards a null type.
        if (type == null) {
            gsonRequest = new GsonRequest(url, request.getClazz(), volleyMethod,
                    request.getHeaders(), request.getParams(),
                    request.getBodyContentType(),
                    new Response.Listener<Object>() {
                        @Override
                        public void onResponse(Object response) {
                            CitrusLogger.v("%s.executeCustomObjectApi().onResponse(): response = %s", TAG, response);
                            client.sendResponse(callback, response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String errStr;

                    if (error.networkResponse != null) {
                        errStr = new String(error.networkResponse.data);
                    } else {
                        errStr = error.toString();
                    }

                    CitrusLogger.e("%s.executeCustomObjectApi().error(): %s | %s", TAG, url, errStr);
                    client.sendError(callback, error);
                }
            }, body);
        } else {
            gsonRequest = new GsonRequest(url, type, volleyMethod,
                    request.getHeaders(), request.getParams(),
                    request.getBodyContentType(),
                    new Response.Listener<Object>() {
                        @Override
                        public void onResponse(Object response) {
                            CitrusLogger.v("%s.executeCustomObjectApi().onResponse(): response = %s", TAG, response);
                            client.sendResponse(callback, response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String errStr;

                    if (error.networkResponse != null) {
                        errStr = new String(error.networkResponse.data);
                    } else {
                        errStr = error.toString();
                    }

                    CitrusLogger.e("%s.executeCustomObjectApi().error(): %s | %s", TAG, url, errStr);
                    client.sendError(callback, error);
                }
            }, body);
        }

        gsonRequest.setTag(CANCEL_TAG);
        setDefaultRetryPolicy(gsonRequest);
        volleyNetworkManager.add(gsonRequest);
    }

    public void executeCustomObjectApi(final String baseUrl, final BaseClient client, final ApiRequest request,
                                       final Callback callback) {
        executeCustomObjectApi(baseUrl, client, request, null, callback);
    }

    /**
     * Object variant that takes an explicit base URL instead of the client's. The choice between
     * getClazz and the given Type follows the same rule as the client-URL version.
     */
    public void executeCustomObjectApi(final String baseUrl, final BaseClient client, final ApiRequest request,
                                       final Type type, final Callback callback) {

        int volleyMethod = getVolleyMethod(request.getHttpMethod());

        final String url = getUrl(baseUrl, request);

        String body = getVolleyBodyStr(request);

        GsonRequest gsonRequest;
        if (type == null) {
            gsonRequest = new GsonRequest(url, request.getClazz(), volleyMethod,
                    request.getHeaders(), request.getParams(), request.getBodyContentType(),
                    new Response.Listener<Object>() {
                        @Override
                        public void onResponse(Object response) {
                            CitrusLogger.v(response != null ? response.toString() : "");
                            client.sendResponse(callback, response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String errStr;

                    if (error.networkResponse != null) {
                        errStr = new String(error.networkResponse.data);
                    } else {
                        errStr = error.toString();
                    }

                    CitrusLogger.e(errStr);
                    client.sendError(callback, error);
                }
            }, body);
        } else {
            gsonRequest = new GsonRequest(url, type, volleyMethod,
                    request.getHeaders(), request.getParams(), request.getBodyContentType(),
                    new Response.Listener<Object>() {
                        @Override
                        public void onResponse(Object response) {
                            CitrusLogger.v(response != null ? response.toString() : "");
                            client.sendResponse(callback, response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String errStr;

                    if (error.networkResponse != null) {
                        errStr = new String(error.networkResponse.data);
                    } else {
                        errStr = error.toString();
                    }

                    CitrusLogger.e(errStr);
                    client.sendError(callback, error);
                }
            }, body);
        }

        gsonRequest.setTag(CANCEL_TAG);
        setDefaultRetryPolicy(gsonRequest);
        volleyNetworkManager.add(gsonRequest);
    }

    /**
     * Sends a request whose raw response text is handed to the callback unparsed.
     */
    public void executeStringApi(final BaseClient client, final ApiRequest request,
                                 final Callback callback) {

        CitrusLogger.v("%s.executeStringApi(): request=%s | baseApi = %s", TAG, request, client);

        int volleyMethod = getVolleyMethod(request.getHttpMethod());
        final String url = getUrl(client, request);
        // Unlike the other paths, the body goes over as bytes, since ByteBodyStringRequest takes
        // byte[].
        byte[] body = getVolleyBody(request);

        StringRequest stringRequest = new ByteBodyStringRequest(volleyMethod, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        CitrusLogger.v("%s.executeStringApi().onResponse(): response = %s", TAG, response);
                        client.sendResponse(callback, response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errStr;

                if (error.networkResponse != null) {
                    errStr = new String(error.networkResponse.data);
                } else {
                    errStr = error.toString();
                }

                CitrusLogger.e("%s.executeStringApi().error(): %s | %s ", TAG, url, errStr);
                client.sendError(callback, error);
            }
        }, request.getParams(), body, request.getHeaders(), request.getBodyContentType()
        );

        stringRequest.setTag(CANCEL_TAG);
        setDefaultRetryPolicy(stringRequest);
        volleyNetworkManager.add(stringRequest);
    }
}
