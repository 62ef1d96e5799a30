package com.belretia.sdk.response;

/**
 * The error handed to Callback.error. getMessage() is never null.
 */
public class CitrusError extends CitrusResponse {

    public CitrusError(String message, Status status) {
        super(message != null ? message : "Some Error Occurred", status);
    }

    public CitrusError(String message) {
        this(message, Status.FAILED);
    }
}
