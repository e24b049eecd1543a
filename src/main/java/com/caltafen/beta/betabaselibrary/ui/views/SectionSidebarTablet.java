package com.caltafen.beta.betabaselibrary.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.caltafen.beta.betabaselibrary.BetaBaseApplication;
import com.caltafen.beta.betabaselibrary.ui.util.GuideCalculator;

import java.util.Locale;

/**
 * The margin-wide bar at the left of a tablet section's slides, with the section's title at the
 * top. Subclasses add their own views around the title in init, which the constructor calls.
 */
public class SectionSidebarTablet extends RelativeLayout {

    protected BetaTextView sectionText;
    protected String sectionTitle;
    protected int sectionId;
    protected int sectionIndex;

    public SectionSidebarTablet(Context context, String section, int sectionId, int index) {
        super(context);
        setLayoutParams(new RelativeLayout.LayoutParams(GuideCalculator.MARGIN, GuideCalculator.HEIGHT));
        setBackgroundColor(Color.argb(217, 0, 0, 0));
        init(section, sectionId, index);
    }

    /** Top margin of the section title, in pixels. */
    protected int getSectionTitleMargin() {
        return GuideCalculator.GUTTER_WIDTH;
    }

    /** Builds the title; subclasses call it from their own init and then place views around it. */
    protected void init(String section, int sectionId, int index) {
        this.sectionTitle = section;
        this.sectionId = sectionId;
        this.sectionIndex = index;

        sectionText = new BetaTextView(getContext());
        sectionText.setId(View.generateViewId());
        sectionText.setText(section != null ? section.toUpperCase(Locale.US) : "");
        sectionText.setTypeface(BetaBaseApplication.getAppConfig().fontAppBold);
        sectionText.setTextSize(GuideCalculator.scaledFontSize(11));
        sectionText.setTextColor(Color.WHITE);
        sectionText.setGravity(Gravity.CENTER_HORIZONTAL);
        sectionText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(GuideCalculator.MARGIN, LayoutParams.WRAP_CONTENT);
        lp.topMargin = getSectionTitleMargin();
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        sectionText.setLayoutParams(lp);
        addView(sectionText);
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public int getSectionId() {
        return sectionId;
    }

    public int getSectionIndex() {
        return sectionIndex;
    }
}
