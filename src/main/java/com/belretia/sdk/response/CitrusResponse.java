/*
 * A message paired with a SUCCESSFUL or FAILED status; only the message has a getter.
 */
package com.belretia.sdk.response;

/**
 * A message with its outcome.
 */
public class CitrusResponse {

    public enum Status {
        SUCCESSFUL, FAILED
    }

    private final String message;
    private final Status status;

    public CitrusResponse(String message, Status status) {
        this.message = message;
        this.status = status;
    }

    public String getMessage() {
        return message;
    }
}
