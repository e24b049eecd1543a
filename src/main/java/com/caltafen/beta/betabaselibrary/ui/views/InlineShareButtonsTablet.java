/*
 * Builds a vertical block: a title, then a row or column of three outlined buttons. Each button
 * calls a private handler that reads the article stored at construction. share and email both send
 * the headline as the subject and the share URL as the body, each through a system chooser.
 * copyLink puts the URL on the clipboard with the headline as the clip's label. The title colour
 * passed in also colours every button's text and border, so one value themes the whole block.
 */
package com.caltafen.beta.betabaselibrary.ui.views;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.caltafen.beta.betabaselibrary.BetaBaseApplication;
import com.caltafen.beta.betabaselibrary.model.article.ArticleProtocol;
import com.caltafen.beta.betabaselibrary.ui.util.GuideCalculator;

/**
 * "Share this story": buttons that share the story's web address through the system chooser,
 * by e-mail, or copy it. Compact mode stacks the buttons; otherwise they sit in a row. A title
 * colour of -1 (white) is the default on dark pages.
 */
public class InlineShareButtonsTablet extends LinearLayout {

    /**
     * Kept for the click handlers, which read the headline and share URL only when tapped, not at
     * construction.
     */
    private final ArticleProtocol article;

    public InlineShareButtonsTablet(Context context, ArticleProtocol article, boolean compact, int titleColor) {
        super(context);
        this.article = article;
        setOrientation(VERTICAL);
        int padding = GuideCalculator.scaledSizeInt(27);
        // The top padding is half of the other sides in integer division; for example, a scaled
        // value of 27 gives 13 on top.
        setPadding(padding, padding / 2, padding, padding);

        BetaTextView titleView = new BetaTextView(context);
        titleView.setText("SHARE THIS STORY");
        titleView.setTypeface(BetaBaseApplication.getAppConfig().fontAppBlack);
        titleView.setTextSize(GuideCalculator.scaledFontSize(14));
        titleView.setTextColor(titleColor);
        addView(titleView);

        LinearLayout buttons = new LinearLayout(context);
        // Compact mode works together with newButton, which gives each button full width and no
        // right margin when compact.
        buttons.setOrientation(compact ? VERTICAL : HORIZONTAL);
        addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        buttons.addView(newButton("SHARE", titleColor, compact, v -> share()));
        buttons.addView(newButton("E-MAIL", titleColor, compact, v -> email()));
        buttons.addView(newButton("COPY LINK", titleColor, compact, v -> copyLink()));
    }

    private Button newButton(String text, int color, boolean compact, OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setAllCaps(false);
        button.setTypeface(BetaBaseApplication.getAppConfig().fontAppBold);
        button.setTextSize(GuideCalculator.scaledFontSize(12));
        button.setTextColor(color);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.TRANSPARENT);
        // The stroke is clamped to at least 1 pixel, so the outline stays visible when scaling
        // rounds the width down to 0.
        bg.setStroke(Math.max(1, GuideCalculator.scaledSizeInt(1)), color);
        bg.setCornerRadius(GuideCalculator.scaledSize(4));
        button.setBackground(bg);
        button.setGravity(Gravity.CENTER);
        // Compact buttons fill the container's width, while row buttons wrap their text.
        LayoutParams lp = new LayoutParams(compact ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int spacing = GuideCalculator.scaledSizeInt(8);
        // Every button gets the spacing above it; only row buttons also get it on the right, to
        // separate them from the next button.
        lp.setMargins(0, spacing, compact ? 0 : spacing, 0);
        button.setLayoutParams(lp);
        button.setOnClickListener(listener);
        return button;
    }

    private String headline() {
        // The structured headline's content wins when present; otherwise the plain headline text
        // is used.
        return article.getHeadline() != null ? article.getHeadline().getContent() : article.getHeadlineText();
    }

    private void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, headline());
        intent.putExtra(Intent.EXTRA_TEXT, article.getSiteShareUrl());
        // Wrapping the intent in createChooser shows the picker on every tap, even if the user has
        // a default app for text/plain.
        getContext().startActivity(Intent.createChooser(intent, "Share story"));
    }

    private void email() {
        // ACTION_SENDTO with a bare mailto: URI limits the targets to apps that handle mailto, and
        // it names no recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, headline());
        intent.putExtra(Intent.EXTRA_TEXT, article.getSiteShareUrl());
        getContext().startActivity(Intent.createChooser(intent, "Send e-mail"));
    }

    private void copyLink() {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // When the clipboard service is missing, the tap does nothing and no toast appears.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(headline(), article.getSiteShareUrl()));
            Toast.makeText(getContext(), "Link copied", Toast.LENGTH_SHORT).show();
        }
    }
}
