/*
 * Receives web view actions from WebViewBridge; its LOAD_URL action calls loadJS with the URL.
 */
package com.fenrorio.citrusbrowser.listener;

public interface WebViewListener {

    void loadJS(String urlString);

    void stopLoading();

    void hideWebView();

    void showWebView();

    void goBack();
}
