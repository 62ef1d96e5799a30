package com.fenrorio.citrusbrowser.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenrorio.citrusbrowser.listener.WebViewBridge;
import com.fenrorio.citrusbrowser.listener.WebViewListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class CitrusWebView extends WebView implements WebViewListener {

    public static interface FlashListener {
        public void startFlash(FlashResponseData flashResponseData);
    }

    protected static final String CHARSET_DEFAULT = "UTF-8";
    protected long mLastError;

    protected CitrusWebViewListener mCitrusWebViewListener;
    protected WeakReference<Activity> mActivity;
    protected WeakReference<Fragment> mFragment;

    private Context mContext = null;
    private WebViewBridge presenter = null;
    private FlashListener mFlashListener = null;

    protected final Map<String, String> mHttpHeaders = new HashMap<>();

    public CitrusWebView(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public CitrusWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    public CitrusWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(context);
    }

    private void notifyFlash(WebViewBridge.TimerAction action, String payload) {
        if(presenter != null) {
            presenter.dispatchTimerAction(action, payload);
        }
    }

    private void startFlash(FlashResponseData flashResponseData) {
        if(mFlashListener != null) {
            mFlashListener.startFlash(flashResponseData);
        }
    }

    public void addHttpHeader(final String k, final String v) {
        mHttpHeaders.put(k, v);
    }

    protected boolean hasError() {
        return (mLastError + 500) >= System.currentTimeMillis();
    }

    @Override
    public void hideWebView() {
        setVisibility(GONE);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    protected void init(Context context) {

        if (isInEditMode()) {
            return;
        }

        if (context instanceof Activity) {
            mActivity = new WeakReference<>((Activity) context);
        }
        presenter = WebViewBridge.getInstance(mContext);
        presenter.setWebViewListener(this);

        setFocusable(true);
        setFocusableInTouchMode(true);
        setSaveEnabled(true);
        super.addJavascriptInterface(new JsBridge(), JsBridge.JAVASCRIPT_NAME);

        final WebSettings settings = getSettings();
        // Config the webView
        settings.setAllowFileAccess(false);
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptEnabled(true);

        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            //noinspection deprecation
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        }

        setMixedContentAllowed(settings, false);
        // Make sure 3rd party cookies are ok
        setThirdPartyCookiesEnabled(true);

        super.setWebViewClient(new PageClient());
    }

    public void loadHtml(final String html) {
        loadHtml(html, null);
    }

    public void loadHtml(final String html, final String baseUrl) {
        loadHtml(html, baseUrl, null);
    }

    public void loadHtml(final String html, final String baseUrl, final String historyUrl) {
        loadHtml(html, baseUrl, historyUrl, "utf-8");
    }

    public void loadHtml(final String html, final String baseUrl, final String historyUrl, final String encoding) {
        loadDataWithBaseURL(baseUrl, html, "text/html", encoding, historyUrl);
    }

    @Override
    public void loadJS(String jsCode) {
        super.loadUrl(jsCode);
    }

    @Override
    public void loadUrl(final String url) {
        if (mHttpHeaders.size() > 0) {
            if (!TextUtils.isEmpty(url)) {
                super.loadUrl(url, mHttpHeaders);
            }
        } else {
            if (!TextUtils.isEmpty(url)) {
                super.loadUrl(url);
            }
        }
    }

    @Override
    public void loadUrl(final String url, Map<String, String> additionalHttpHeaders) {
        if (additionalHttpHeaders == null) {
            additionalHttpHeaders = mHttpHeaders;
        } else if (mHttpHeaders.size() > 0) {
            additionalHttpHeaders.putAll(mHttpHeaders);
        }

        if (!TextUtils.isEmpty(url) && (additionalHttpHeaders != null)) {
            super.loadUrl(url, additionalHttpHeaders);
        }
    }

    /**
     * Navigates back in the WebView history if possible.
     */
    public void onBackPressed() {
        if (canGoBack()) {
            goBack();
        }
    }

    /**
     * Detaches this view from its parent and destroys it. Calling this method
     * will make the WebView unusable.
     */
    public void onDestroy() {
        try {
            final ViewGroup parent = (ViewGroup) this.getParent();
            parent.removeView(this);
        } catch (final Exception e) {
        }
        try {
            removeAllViews();
        } catch (final Exception e) {
        }
        destroy();
    }

    /**
     * In order to pause WebView timers and video functionality on the WebView
     * call this in your Activity's onPause method.
     */
    @Override
    @SuppressLint("NewApi")
    public void onPause() {
        pauseTimers();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            super.onPause();
        }
    }

    /**
     * In order to resume WebView timers and video functionality on the WebView
     * call this in your Activity's onResume method.
     */
    @Override
    @SuppressLint("NewApi")
    public void onResume() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            super.onResume();
        }
        resumeTimers();
    }

    /**
     * Use this to remove global header. Do not forget to reload the page.
     *
     * @param k key of the header to remove.
     */
    public void removeHttpHeader(final String k) {
        mHttpHeaders.remove(k);
    }

    public void setCitrusWebViewListener(final Activity activity, final CitrusWebViewListener citrusWebViewListener) {
        if (activity != null) {
            mActivity = new WeakReference<>(activity);
        } else {
            mActivity = null;
        }
        mCitrusWebViewListener = citrusWebViewListener;
    }

    public void setCitrusWebViewListener(final Fragment fragment, final CitrusWebViewListener citrusWebViewListener) {
        if (fragment != null) {
            mFragment = new WeakReference<>(fragment);
        } else {
            mFragment = null;
        }
        mCitrusWebViewListener = citrusWebViewListener;
    }

    /**
     * Enables or disables global cookies. It is the same call as
     * CookieManager.setAcceptCookie(boolean) but it has been added for
     * convenience.
     *
     * @param enabled true to enable global cookies
     *
     */
    public void setCookiesEnabled(final boolean enabled) {
        android.webkit.CookieManager.getInstance().setAcceptCookie(enabled);
    }

    public void setFlashListener(FlashListener flashListener) {
        mFlashListener = flashListener;
    }

    protected void setLastError() {
        mLastError = System.currentTimeMillis();
    }

    @SuppressLint("NewApi")
    protected void setMixedContentAllowed(final WebSettings settings, final boolean allow) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(allow ? WebSettings.MIXED_CONTENT_ALWAYS_ALLOW : WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    /**
     * This method is needed to enable third party cookies on 21+ devices.
     *
     * @param enabled is used to call the native method to accept 3rd party
     *                cookies for this WebView.
     */
    @SuppressLint("NewApi")
    public void setThirdPartyCookiesEnabled(final boolean enabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(this, enabled);
        }
    }

    @Override
    public void showWebView() {
        setVisibility(VISIBLE);
    }

    @Override
    public void stopLoading() {
        super.stopLoading();
    }

    private class JsBridge {

        private static final String JAVASCRIPT_NAME = "CitrusFlashPaymentStartedAndroid";

        @JavascriptInterface
        public void cardData(String data) {
            Log.d("CARD DATA :: ", "Card data received");
            FlashResponseData flashResponseData = new FlashResponseData();
            flashResponseData.parseResponse(data);
            if(flashResponseData.getTxnDetails().getTxnType() == CardType.CREDIT_CARD ||
                    flashResponseData.getTxnDetails().getTxnType() == CardType.DEBIT_CARD) {
                startFlash(flashResponseData);
            }
        }

        @JavascriptInterface
        public void printHTML(String data) {
            if(!TextUtils.isEmpty(data)) {
                if(data.contains("Un-Registered") || data.contains("Step 1")) {
                    notifyFlash(WebViewBridge.TimerAction.CARD_UNREGISTERED, null);
                }
            }
        }

    }

    private class PageClient extends WebViewClient {
        @Override
        public void onPageFinished(final WebView view, final String url) {
            if (!hasError() && mCitrusWebViewListener != null) {
                mCitrusWebViewListener.onPageFinished(url);
            }
            view.loadUrl("javascript:window."+ JsBridge.JAVASCRIPT_NAME+".printHTML('<html>'+"+
                    "document.getElementsByTagName('html')[0]."+"innerHTML+'</html>');");
            notifyFlash(WebViewBridge.TimerAction.PAGE_TIMER_START, null);
        }

        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            if (!hasError() && mCitrusWebViewListener != null) {
                mCitrusWebViewListener.onPageStarted(url, favicon);
            }
            notifyFlash(WebViewBridge.TimerAction.PAGE_TIMER_STOP, null);
        }

        @Override
        public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
            setLastError();
            if (mCitrusWebViewListener != null) {
                mCitrusWebViewListener.onPageError(errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            if(url.contains("vpc_TxnResponseCode=F")) {
                notifyFlash(WebViewBridge.TimerAction.PAYMENT_FAILED, null);
            }
            if (mCitrusWebViewListener != null) {
                mCitrusWebViewListener.shouldOverrideUrlLoading(view, url);
            }
            view.loadUrl(url);
            return true;
        }

    }

    /**
     * Listener used to notify user about the page loading progress inside the
     * WebView.
     */
    public interface CitrusWebViewListener {
        /**
         * Notifies that the page has been loaded. This method is called in
         * onPageFinished.
         * <p>
         *
         * @param url Url of the loaded page.
         */
        public void onPageFinished(final String url);

        /**
         * Notifies that the page has been started. This method is called in
         * onPageStarted.
         * <p>
         *
         * @param url  Url of the loaded page.
         * @param icon Favicon loaded for the given url
         */
        public void onPageStarted(final String url, final Bitmap icon);

        /**
         * Notifies that there is an error while loading the page. This method
         * is called in onReceivedError.
         * <p>
         *
         * @param errorCode   Error code that specifies the raised error.
         * @param description Error description.
         * @param failingUrl  Url of the failing page.
         */
        public void onPageError(final int errorCode, final String description, final String failingUrl);

        public void shouldOverrideUrlLoading(WebView view, final String str);
    }
}
