package com.belretia.sdk;

/**
 * Final answer of a payment: the gateway's JSON text as it was received.
 */
public class TransactionResponse {

    private final String jsonResponse;

    public TransactionResponse(String jsonResponse) {
        this.jsonResponse = jsonResponse;
    }

    public String getJsonResponse() {
        return jsonResponse;
    }
}
