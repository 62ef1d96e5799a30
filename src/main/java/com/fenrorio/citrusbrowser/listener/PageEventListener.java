package com.fenrorio.citrusbrowser.listener;

/**
 * Each plain event has a variant that also carries the page or error text.
 */
public interface PageEventListener {

    void onPageStarted();

    void onPageStartedAt(String page);

    void onPageFinished();

    void onPageFinishedAt(String page);

    void onError();

    void onErrorMessage(String error);

    void onCancel();

    void onBack();
}
