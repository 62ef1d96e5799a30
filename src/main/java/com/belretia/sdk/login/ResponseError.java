package com.belretia.sdk.login;

/**
 * An error answered by the sign-in service: {"error", "error_description"}.
 */
public class ResponseError {

    private final String error;
    private final String errorDescription;

    public ResponseError(String error, String errorDescription) {
        this.error = error;
        this.errorDescription = errorDescription;
    }

    /**
     * The description, or the error code when there is none.
     */
    public String getMessage() {
        return errorDescription != null && !errorDescription.isEmpty() ? errorDescription : error;
    }
}
