package com.belretia.sdk.login;

/**
 * A sign-in service answer that may be an error.
 */
public class BaseResponse {

    private ResponseError responseError;

    protected BaseResponse() {
    }

    protected BaseResponse(ResponseError responseError) {
        this.responseError = responseError;
    }

    /**
     * Null unless the service answered an error.
     */
    public ResponseError getResponseError() {
        return responseError;
    }
}
