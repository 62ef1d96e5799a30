package com.belretia.sdk.network.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of a request. A JSON body given as text is held as a JSONObject (the executor sends
 * JSONObject.toString()); text that is not a JSON object is held and sent as a STRING body.
 */
public class RequestBody {

    private RequestBodyType requestBodyType;
    private Object body;

    public RequestBody(RequestBodyType requestBodyType, String body) {
        this.requestBodyType = requestBodyType;
        this.body = body;
        if (requestBodyType == RequestBodyType.JSON) {
            try {
                if (body == null) {
                    throw new JSONException("no body");
                }
                this.body = new JSONObject(body);
            } catch (JSONException e) {
                this.requestBodyType = RequestBodyType.STRING;
            }
        }
    }

    public RequestBody(RequestBodyType requestBodyType, JSONObject body) {
        this.requestBodyType = requestBodyType;
        this.body = body;
    }

    public RequestBodyType getRequestBodyType() {
        return requestBodyType;
    }

    public Object getBody() {
        return body;
    }
}
