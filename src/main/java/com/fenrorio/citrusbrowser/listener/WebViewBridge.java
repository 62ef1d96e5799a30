package com.fenrorio.citrusbrowser.listener;

import android.content.Context;

/**
 * Dispatches web view and timer actions to the registered listeners.
 */
public class WebViewBridge {

    /**
     * Different actions possible on the web view.
     */
    public enum WebViewAction {
        LOAD_URL, STOP_LOADING, HIDE_WEBVIEW, SHOW_WEBVIEW, GO_BACK
    }

    /**
     * Actions dispatched to the {@link TimerListener}.
     */
    public enum TimerAction  {
        PAGE_TIMER_START, PAGE_TIMER_STOP, CARD_UNREGISTERED, PAYMENT_FAILED,

        /**
         * These values have no case in dispatchTimerAction, so dispatching them does nothing.
         */
        LOAD_JS, AI_BANK_NAME, AI_CARD_SCHEME, AI_CARD_TYPE
    }

    private final Context context;

    private static WebViewBridge instance;
    private TimerListener timerListener;
    private WebViewListener webViewListener;

    private WebViewBridge(Context context) {
        this.context = context;
        timerListener = null;
        webViewListener = null;
    }

    /**
     * Lazy singleton with a check inside the class lock. Only the first caller's context is kept,
     * and later contexts are ignored.
     */
    public static WebViewBridge getInstance(Context context) {
        if (instance == null) {
            synchronized(WebViewBridge.class) {
                if (instance == null) {
                    instance = new WebViewBridge(context);
                }
            }
        }
        return instance;
    }

    /**
     * Sets the {@link WebViewListener} to listen for the action you are
     * interested in.
     * @param l instance of {@link WebViewListener}
     */
    public void setWebViewListener(WebViewListener l) {
        // Replaces any earlier listener. Passing null makes dispatchWebViewAction a no-op.
        webViewListener = l;
    }

    /**
     * Sets the {@link TimerListener} to listen for timer actions.
     * @param l instance of {@link TimerListener}
     */
    public void setTimerListener(TimerListener l) {
        timerListener = l;
    }

    /**
     * Does nothing while no listener is set. When a listener is set, action must not be null. arg
     * is read only for LOAD_URL.
     */
    public void dispatchWebViewAction(WebViewAction action, String arg) {
        if (webViewListener != null) {
            switch (action) {
                case LOAD_URL:
                    webViewListener.loadJS(arg);
                    break;
                case STOP_LOADING:
                    webViewListener.stopLoading();
                    break;
                case HIDE_WEBVIEW:
                    webViewListener.hideWebView();
                    break;
                case SHOW_WEBVIEW:
                    webViewListener.showWebView();
                    break;
                case GO_BACK:
                    webViewListener.goBack();
                    break;
                default:
                    // do nothing
            }
        }
    }

    /**
     * Does nothing without a timer listener, and arg is never read. When a listener is set, action
     * must not be null.
     */
    public void dispatchTimerAction(TimerAction action, String arg) {
        if (timerListener != null) {
            switch (action) {
                case PAGE_TIMER_START:
                    timerListener.onPageTimerStart();
                    break;
                case PAGE_TIMER_STOP:
                    timerListener.onPageTimerStop();
                    break;
                case CARD_UNREGISTERED:
                    timerListener.onCardUnregistered();
                    break;
                case PAYMENT_FAILED:
                    timerListener.onPaymentFailed();
                    break;
                default:
                    // do nothing
            }
        }
    }
}
