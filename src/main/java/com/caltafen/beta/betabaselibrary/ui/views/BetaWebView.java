package com.caltafen.beta.betabaselibrary.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caltafen.beta.betabaselibrary.BetaBaseApplication;

/**
 * The web view of rich content blocks. Pages of the story itself (served on this device) stay in
 * the view; links to other sites open in the in-app browser. The background is transparent, so
 * the page sits on the story's colours.
 */
public class BetaWebView extends WebView {

    public BetaWebView(Context context) {
        super(context);
        init();
    }

    public BetaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = getSettings();
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUrl(request.getUrl());
            }
        });
    }

    /** True (handled here) for a link leaving the device, which goes to the in-app browser. */
    private boolean handleUrl(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        boolean local = "file".equals(scheme) || "about".equals(scheme) || "data".equals(scheme)
                || "127.0.0.1".equals(host) || "localhost".equals(host);
        if (local) {
            return false;
        }
        if ("http".equals(scheme) || "https".equals(scheme)) {
            BetaBaseApplication.openWebUrl(getContext(), uri.toString());
            return true;
        }
        return false;
    }
}
