package com.caltafen.beta.betabaselibrary.util;

import android.widget.TextView;

/**
 * Text sizing for article bodies laid out from the editions' design values.
 */
public class BetaTextUtils {

    /** Smallest and largest body text size on phones, in sp. */
    private static final float MOBILE_MIN_TEXT_SIZE = 14f;
    private static final float MOBILE_MAX_TEXT_SIZE = 22f;

    private BetaTextUtils() {
    }

    /** A design body text size kept within what reads well on a phone. */
    public static float clampTextSizeMobile(float textSize) {
        return Math.max(MOBILE_MIN_TEXT_SIZE, Math.min(MOBILE_MAX_TEXT_SIZE, textSize));
    }

    /**
     * The line-spacing multiplier (for setLineSpacing(0, multiplier)) that gives lines of the
     * given height, in pixels, with the view's current font. 1 when the font has no height yet.
     */
    public static float unnaturalLineHeightMultiple(TextView textView, float lineHeight) {
        float naturalLineHeight = textView.getPaint().getFontSpacing();
        if (naturalLineHeight <= 0f || lineHeight <= 0f) {
            return 1f;
        }
        return lineHeight / naturalLineHeight;
    }
}
