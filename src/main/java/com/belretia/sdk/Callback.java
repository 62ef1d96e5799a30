package com.belretia.sdk;

import com.belretia.sdk.response.CitrusError;

/**
 * Result of an asynchronous SDK call: exactly one of success or error is called.
 */
public interface Callback<T> {

    void success(T t);

    void error(CitrusError error);
}
