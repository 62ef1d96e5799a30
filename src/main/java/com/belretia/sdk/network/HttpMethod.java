/*
 * The four HTTP verbs a network request can name.
 */
package com.belretia.sdk.network;

public enum HttpMethod {
    GET, POST, PUT, DELETE
}
