package com.fenrorio.citrusbrowser.core;

/**
 * Final outcome of a payment shown by the popup.
 */
public enum PaymentStatus {
    SUCCESS,
    FAILED,
    CANCELLED,
    OTHERS
}
