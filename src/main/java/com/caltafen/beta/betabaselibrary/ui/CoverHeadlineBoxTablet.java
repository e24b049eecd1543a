package com.caltafen.beta.betabaselibrary.ui;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltafen.beta.betabaselibrary.model.article.ArticleFormattedString;
import com.caltafen.beta.betabaselibrary.model.edition.EditionHorizontalAlignment;
import com.caltafen.beta.betabaselibrary.ui.util.GuideCalculator;

/**
 * The headline box over a modular story's cover: kicker, headline, subhead, billboard and byline
 * stacked on the template's box colour, each line aligned to the template's side. Missing parts
 * are left out.
 */
public class CoverHeadlineBoxTablet extends LinearLayout {

    private final int spaceVertical = GuideCalculator.scaledSizeInt(12);
    private final int padding = GuideCalculator.scaledSizeInt(27);

    public CoverHeadlineBoxTablet(Context context, int backgroundColor, ArticleFormattedString headline,
                                  ArticleFormattedString subhead, ArticleFormattedString kicker,
                                  ArticleFormattedString billboard, ArticleFormattedString byline,
                                  EditionHorizontalAlignment alignment) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(backgroundColor);
        setPadding(padding, padding, padding, padding);
        EditionHorizontalAlignment align = alignment != null ? alignment : EditionHorizontalAlignment.LEFT;
        setGravity(align.nativeAlignment());

        addLine(kicker, align, false, true);
        addLine(headline, align, true, false);
        addLine(subhead, align, true, false);
        addLine(billboard, align, true, false);
        addLine(byline, align, true, false);
    }

    private void addLine(ArticleFormattedString text, EditionHorizontalAlignment align, boolean fullWidth, boolean wrap) {
        if (text == null || text.getContent() == null || text.getContent().isEmpty()) {
            return;
        }
        // A kicker keeps its own background, so it wraps its text; the other lines span the box.
        TextView view = text.toTextView(getContext(), !wrap);
        LayoutParams lp = new LayoutParams(fullWidth ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = align.nativeAlignment();
        if (getChildCount() > 0) {
            lp.topMargin = spaceVertical;
        }
        view.setLayoutParams(lp);
        view.setTextAlignment(align.nativeTextAlignment());
        addView(view);
    }
}
