/*
 * How a request body is held and sent: JSON object or text.
 */
package com.belretia.sdk.network.request;

public enum RequestBodyType {
    JSON, STRING
}
