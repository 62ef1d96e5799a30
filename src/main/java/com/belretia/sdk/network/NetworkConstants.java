package com.belretia.sdk.network;

public class NetworkConstants {

    public static final String CONTENT_TYPE_JSON = "application/json";
}
