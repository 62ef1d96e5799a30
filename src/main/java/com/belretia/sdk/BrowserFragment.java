package com.belretia.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrorio.citrusbrowser.CitrusBrowserActivity;
import com.fenrorio.citrusbrowser.core.CardDetails;
import com.fenrorio.citrusbrowser.core.CitrusBrowserConfig;
import com.fenrorio.citrusbrowser.core.CitrusWebView;
import com.fenrorio.citrusbrowser.core.FlashResponseData;
import com.fenrorio.citrusbrowser.core.NativeScreenType;

/**
 * Shows a card payment page (a URL or HTML) in a CitrusWebView. When the page hands over its card
 * data, the native OTP popup (CitrusBrowserActivity) is started over it. The popup takes the
 * transaction and the card from CitrusBrowserConfig (it reads no intent extras) and drives this
 * page through the web view.
 */
public class BrowserFragment extends Fragment implements CitrusWebView.FlashListener {

    private static final String ARG_URL = "url";
    private static final String ARG_HTML = "html";
    private static final String ARG_CARD_NUMBER = "card_number";

    private CitrusWebView webView = null;

    public static BrowserFragment newInstance(String url, String html, String cardNumber) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_HTML, html);
        args.putString(ARG_CARD_NUMBER, cardNumber);
        BrowserFragment fragment = new BrowserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new CitrusWebView(getActivity());
        webView.setFlashListener(this);
        String html = getArguments().getString(ARG_HTML);
        if (!TextUtils.isEmpty(html)) {
            webView.loadHtml(html, getArguments().getString(ARG_URL));
        } else {
            webView.loadUrl(getArguments().getString(ARG_URL));
        }
        return webView;
    }

    @Override
    public void startFlash(FlashResponseData flashResponseData) {
        CitrusBrowserConfig config = CitrusBrowserConfig.getInstance();
        config.setTxnDetails(flashResponseData.getTxnDetails());
        config.setCardDetails(new CardDetails(getArguments().getString(ARG_CARD_NUMBER), null, null, null));
        // The popup is an activity of its own, shown over the whole screen.
        config.setNativeScreenType(NativeScreenType.FULL);
        if (getActivity() != null) {
            startActivity(new Intent(getActivity(), CitrusBrowserActivity.class));
        }
    }
}
