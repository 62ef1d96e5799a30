/*
 * Lazily created singleton that keeps registered FlashOtpFragment listeners in a list and passes
 * each status to them in registration order. Registrations last until clear, and a fragment
 * registered twice is notified twice.
 */
package com.fenrorio.citrusbrowser.core;

import com.fenrorio.citrusbrowser.FlashOtpFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide hub through which the final payment status reaches the open popup(s).
 */
public class FlashPaymentTracker {

    private static FlashPaymentTracker instance = null;
    private final List<FlashOtpFragment> listeners = new ArrayList<>();

    private FlashPaymentTracker() {
    }

    public static synchronized FlashPaymentTracker getInstance() {
        if (instance == null) {
            instance = new FlashPaymentTracker();
        }
        return instance;
    }

    public synchronized void flashListener(FlashOtpFragment listener) {
        listeners.add(listener);
    }

    /**
     * Callbacks run on the calling thread while the tracker's lock is held.
     */
    public synchronized void notifyListeners(PaymentStatus status) {
        for (FlashOtpFragment listener : listeners) {
            listener.onPaymentStatus(status);
        }
    }

    /**
     * Drops every listener; later statuses reach no one until new listeners register.
     */
    public synchronized void clear() {
        listeners.clear();
    }
}
