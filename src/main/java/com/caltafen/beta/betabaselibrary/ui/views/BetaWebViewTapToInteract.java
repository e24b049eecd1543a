package com.caltafen.beta.betabaselibrary.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.webkit.WebSettings;

import com.caltafen.beta.betabaselibrary.BetaBaseApplication;
import com.caltafen.beta.betabaselibrary.ui.util.GuideCalculator;

/**
 * A rich content block inside a scrolling story. Until it is tapped, a "TAP TO INTERACT" cover
 * lies over the page and touches scroll the story; after the tap the page takes the touches (and
 * its parents stop intercepting them while a finger is on it).
 */
public class BetaWebViewTapToInteract extends FrameLayout {

    private final BetaWebView webView;
    private final BetaTextView cover;
    private boolean interactive = false;

    public BetaWebViewTapToInteract(Context context, String url) {
        super(context);
        webView = new BetaWebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(url);

        cover = new BetaTextView(context);
        cover.setText("TAP TO INTERACT");
        cover.setTypeface(BetaBaseApplication.getAppConfig().fontAppBold);
        cover.setTextSize(GuideCalculator.scaledFontSize(12));
        cover.setTextColor(Color.WHITE);
        cover.setGravity(Gravity.CENTER);
        cover.setBackgroundColor(Color.argb(64, 0, 0, 0));
        cover.setOnClickListener(v -> setInteractive(true));
        addView(cover, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isInteractive() {
        return interactive;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
        cover.setVisibility(interactive ? GONE : VISIBLE);
    }

    public BetaWebView getWebView() {
        return webView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (interactive && getParent() != null) {
            int action = ev.getActionMasked();
            getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }
}
