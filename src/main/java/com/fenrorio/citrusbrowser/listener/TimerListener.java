/*
 * Receives the timer, card-unregistered and payment-failed actions WebViewBridge dispatches.
 */
package com.fenrorio.citrusbrowser.listener;

public interface TimerListener {

    void onPageTimerStart();

    void onPageTimerStop();

    void onCardUnregistered();

    void onPaymentFailed();
}
