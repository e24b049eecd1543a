package com.caltafen.beta.betabaselibrary.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.caltafen.beta.betabaselibrary.ui.util.GuideCalculator;

/**
 * An empty, margin-wide view placed in a section's first slide where its section header belongs.
 * The header (SectionHeaderLayoutTablet) follows the spacer's position on screen as the slides
 * scroll.
 */
public class SectionHeaderSpacerTablet extends View {

    public SectionHeaderSpacerTablet(Context context) {
        super(context);
    }

    public SectionHeaderSpacerTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(GuideCalculator.MARGIN, widthMeasureSpec),
                resolveSize(GuideCalculator.HEIGHT, heightMeasureSpec));
    }
}
