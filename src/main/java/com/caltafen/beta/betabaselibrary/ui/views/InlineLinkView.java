/*
 * Builds a tappable link row: a separator line inset by the padding, then a horizontal row with a
 * glyph and a column holding the title and an optional description. Subclasses change only the
 * glyph and the tap handling. getLinkIconCharacter is called during construction, so an override
 * must not depend on fields set in a subclass constructor.
 */
package com.caltafen.beta.betabaselibrary.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.caltafen.beta.betabaselibrary.BetaBaseApplication;
import com.caltafen.beta.betabaselibrary.service.ReachabilityService;
import com.caltafen.beta.betabaselibrary.ui.util.GuideCalculator;

/**
 * A link row of a basic tablet story: a glyph in the section colour, the title and a description,
 * under a thin separator line. A tap goes through handleClick, which subclasses extend.
 */
public class InlineLinkView extends LinearLayout {

    protected final String url;
    protected final String title;
    protected final String description;
    protected final int textColor;
    protected final int linkColor;
    /** The section colour: the glyph and separator colour, also handed on to the video player. */
    protected final int sectionColor;

    public InlineLinkView(Context context, String url, String title, String description, int textColor, int linkColor, int separatorColor) {
        super(context);
        this.url = url;
        this.title = title;
        this.description = description;
        this.textColor = textColor;
        this.linkColor = linkColor;
        // The separatorColor argument is stored as the section colour.
        this.sectionColor = separatorColor;

        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // linkColor is the background of the whole row, not a text colour.
        setBackgroundColor(linkColor);

        int padding = GuideCalculator.scaledSizeInt(27);
        int spacing = GuideCalculator.scaledSizeInt(12);

        View separator = new View(context);
        // The separator is at least 1 px high, so scaling can never make it vanish.
        LayoutParams separatorParams = new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, GuideCalculator.scaledSizeInt(1)));
        separatorParams.leftMargin = padding;
        separatorParams.rightMargin = padding;
        separator.setLayoutParams(separatorParams);
        separator.setBackgroundColor(separatorColor);
        addView(separator);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, spacing, padding, spacing);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        BetaTextView icon = new BetaTextView(context);
        String glyph = getLinkIconCharacter();
        icon.setText(glyph);
        boolean privateUse = glyph.length() == 1 && glyph.charAt(0) >= '\ue000' && glyph.charAt(0) <= '\uf8ff';
        icon.setTypeface(privateUse ? BetaBaseApplication.getAppConfig().fontAppGlyphs : BetaBaseApplication.getAppConfig().fontAppBold);
        icon.setTextSize(GuideCalculator.scaledFontSize(24));
        // The glyph shares the separator's section colour.
        icon.setTextColor(separatorColor);
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.rightMargin = spacing;
        row.addView(icon, iconParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        // Width 0 with weight 1 lets the text column take the rest of the row and wrap, rather
        // than push past the padding.
        row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        BetaTextView titleView = new BetaTextView(context);
        titleView.setText(title);
        titleView.setTypeface(BetaBaseApplication.getAppConfig().fontAppBold);
        titleView.setTextSize(GuideCalculator.scaledFontSize(16));
        titleView.setTextColor(textColor);
        texts.addView(titleView);

        if (description != null && !description.isEmpty()) {
            BetaTextView descriptionView = new BetaTextView(context);
            descriptionView.setText(description);
            descriptionView.setTypeface(BetaBaseApplication.getAppConfig().fontAppRegular);
            descriptionView.setTextSize(GuideCalculator.scaledFontSize(13));
            // The description uses the text colour at alpha 204, lighter than the title.
            descriptionView.setTextColor(Color.argb(204, Color.red(textColor), Color.green(textColor), Color.blue(textColor)));
            texts.addView(descriptionView);
        }

        // The click listener discards handleClick's boolean; only subclasses calling
        // super.handleClick use that result.
        setOnClickListener(this::handleClick);
    }

    /**
     * Handles a tap. Offline, the offline dialog shows and the tap is refused (false); online, the
     * link's URL, when there is one, opens in the in-app browser, and the tap is accepted (true).
     */
    protected boolean handleClick(View v) {
        // Offline, the dialog shows only when the context is a FragmentActivity; otherwise the tap
        // is refused silently.
        if (!ReachabilityService.getInstance().isOnline()) {
            if (getContext() instanceof FragmentActivity) {
                new OfflineDialog().show(((FragmentActivity) getContext()).getSupportFragmentManager(), "Offline");
            }
            return false;
        }
        // A null or empty URL opens nothing, yet the tap still counts as accepted.
        if (url != null && !url.isEmpty()) {
            BetaBaseApplication.openWebUrl(getContext(), url);
        }
        return true;
    }

    /** The glyph shown at the start of the row. */
    public String getLinkIconCharacter() {
        // The default glyph for a plain link; subclasses override it.
        return "\ue914";
    }
}
