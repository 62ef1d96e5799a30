/*
 * Content-Type header values for JSON and URL-encoded form bodies.
 */
package com.belretia.sdk.network;

public class NetworkConstants {

    public static final String CONTENT_TYPE_JSON = "application/json";

    public static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";
}
