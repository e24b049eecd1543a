/*
 * Builds a full-screen dialog in code, with no layout file. A vertical column holds a
 * brand-coloured bar with a centred title and a close label at its end, and below it a web view
 * filling the remaining height. The address comes from the arguments set by create, so it survives
 * recreation. With no address, the web view stays blank.
 */
package com.caltafen.beta.betabaselibrary.ui.views;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.caltafen.beta.betabaselibrary.BetaBaseApplication;
import com.caltafen.beta.betabaselibrary.R;
import com.caltafen.beta.betabaselibrary.ui.util.GuideCalculator;

/**
 * The "Additional Reading" modal: the stories page of a topic in a web view over the story, with
 * a close button. Links inside it open in the in-app browser (see BetaWebView).
 */
public class AdditionalReadingModalDialog extends DialogFragment {

    private static final String ARG_URL = "url";

    public static AdditionalReadingModalDialog create(String url) {
        AdditionalReadingModalDialog dialog = new AdditionalReadingModalDialog();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because the style must be in place before the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.BetaFullscreenDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        FrameLayout bar = new FrameLayout(requireContext());
        bar.setBackgroundColor(BetaBaseApplication.getAppConfig().getBrandColor());
        // The padding is a design size scaled to the page: on a page 1536 pixels wide, 12 becomes
        // 18 pixels on each side.
        int padding = GuideCalculator.scaledSizeInt(12);
        bar.setPadding(padding, padding, padding, padding);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        BetaTextView title = new BetaTextView(requireContext());
        title.setText("ADDITIONAL READING");
        title.setTypeface(BetaBaseApplication.getAppConfig().fontAppBlack);
        title.setTextColor(Color.WHITE);
        // setTextSize takes sp, so the title and close sizes follow the user's font scale but are
        // not scaled to the page as the padding is.
        title.setTextSize(16);
        bar.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        BetaTextView close = new BetaTextView(requireContext());
        close.setText("CLOSE");
        close.setTypeface(BetaBaseApplication.getAppConfig().fontAppBold);
        close.setTextColor(Color.WHITE);
        close.setTextSize(14);
        close.setOnClickListener(v -> dismiss());
        bar.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));

        BetaWebView webView = new BetaWebView(requireContext());
        webView.setBackgroundColor(Color.WHITE);
        WebSettings settings = webView.getSettings();
        // JavaScript is enabled here, on top of the DOM storage and media settings that
        // BetaWebView applies itself.
        settings.setJavaScriptEnabled(true);
        // A height of 0 with weight 1 lets the web view take whatever height the bar leaves.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        String url = getArguments() != null ? getArguments().getString(ARG_URL) : null;
        if (url != null) {
            webView.loadUrl(url);
        }
        return root;
    }
}
