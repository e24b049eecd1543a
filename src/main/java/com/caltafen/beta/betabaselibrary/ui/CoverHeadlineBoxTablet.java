/*
 * Builds the headline box as a vertical LinearLayout whose constructor sets the box colour,
 * padding and alignment, then passes each text part to addLine in a fixed order. addLine turns one
 * ArticleFormattedString into a styled BetaTextView, or adds nothing when the part is null or has
 * empty content. The scaled size fields are shared by every line, and whether a line gets a top
 * margin depends on how many lines were already added before it.
 */
package com.caltafen.beta.betabaselibrary.ui;

import android.content.Context;
import android.widget.LinearLayout;

import com.caltafen.beta.betabaselibrary.model.article.ArticleFormattedString;
import com.caltafen.beta.betabaselibrary.model.edition.EditionHorizontalAlignment;
import com.caltafen.beta.betabaselibrary.ui.util.GuideCalculator;
import com.caltafen.beta.betabaselibrary.ui.views.BetaTextView;
import com.caltafen.beta.betabaselibrary.util.BetaColorUtils;

/**
 * The headline box over a modular story's cover: kicker, headline, subhead, billboard and byline
 * stacked on the template's box colour, each line aligned to the template's side. Missing parts
 * are left out.
 */
public class CoverHeadlineBoxTablet extends LinearLayout {

    /**
     * Sizes are scaled through GuideCalculator when the box is built: spaceVertical is the gap
     * above each line after the first, and padding is the inset on all four sides.
     */
    private final int spaceVertical = GuideCalculator.scaledSizeInt(12);
    private final int padding = GuideCalculator.scaledSizeInt(27);
    private final float textShadowOffset = GuideCalculator.scaledSize(1);
    private final float textShadowBlur = GuideCalculator.scaledSize(2);

    public CoverHeadlineBoxTablet(Context context, int backgroundColor, ArticleFormattedString headline,
                                  ArticleFormattedString subhead, ArticleFormattedString kicker,
                                  ArticleFormattedString billboard, ArticleFormattedString byline,
                                  EditionHorizontalAlignment alignment) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(backgroundColor);
        setPadding(padding, padding, padding, padding);
        // A null alignment falls back to LEFT, and the same value sets the box gravity, each
        // line's gravity and each line's text alignment.
        EditionHorizontalAlignment align = alignment != null ? alignment : EditionHorizontalAlignment.LEFT;
        setGravity(align.nativeAlignment());

        // The order of these calls is the stacking order from top to bottom; only the kicker is
        // built with wrapped width and no shadow.
        addLine(kicker, align, false, true);
        addLine(headline, align, true, false);
        addLine(subhead, align, true, false);
        addLine(billboard, align, true, false);
        addLine(byline, align, true, false);
    }

    private void addLine(ArticleFormattedString text, EditionHorizontalAlignment align, boolean fullWidth, boolean wrap) {
        // A skipped part adds no child, so it also leaves no gap: it does not count towards
        // getChildCount for the next line's margin.
        if (text == null || text.getContent() == null || text.getContent().isEmpty()) {
            return;
        }
        // A kicker keeps its own background, so it wraps its text; the other lines span the box
        // and get a shadow that sets them off the cover.
        BetaTextView view = new BetaTextView(getContext());
        view.setText(text.getContent());
        view.setTypeface(text.getUIFont());
        view.setTextSize(text.getSize());
        // The shadow needs a text colour to contrast with, so lines without one keep the default
        // colour and get no shadow.
        if (text.getTextColor() != null) {
            view.setTextColor(text.getTextColor());
            if (!wrap) {
                view.setShadowLayer(textShadowBlur, textShadowOffset, textShadowOffset, BetaColorUtils.contrastColorForShadow(text.getTextColor()));
            }
        }
        if (text.getBackgroundColor() != null) {
            view.setBackgroundColor(text.getBackgroundColor());
        }
        if (text.getLineHeight() != null) {
            view.setLineSpacing(0, text.getLineHeight());
        }
        LayoutParams lp = new LayoutParams(fullWidth ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = align.nativeAlignment();
        // If the kicker is missing, the headline becomes the first child and sits directly at the
        // padding with no top margin.
        if (getChildCount() > 0) {
            lp.topMargin = spaceVertical;
        }
        view.setLayoutParams(lp);
        // Gravity places the view inside the box, while text alignment places the text inside a
        // full-width view, so both are set.
        view.setTextAlignment(align.nativeTextAlignment());
        addView(view);
    }
}
