package com.belretia.sdk.classes;

/**
 * Thrown when a payment request is built from missing values.
 */
public class CitrusException extends Exception {

    public CitrusException(String message) {
        super(message);
    }
}
