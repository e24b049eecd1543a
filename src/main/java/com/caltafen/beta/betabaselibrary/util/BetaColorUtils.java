package com.caltafen.beta.betabaselibrary.util;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

public class BetaColorUtils {

    /** Luminance above which a text colour counts as light. */
    private static final double LIGHT_LUMINANCE = 0.5;
    private static final int SHADOW_ALPHA = 0x99;

    private BetaColorUtils() {
    }

    /**
     * A half-transparent shadow colour that stands out against the text colour: dark under light
     * text, light under dark text. No text colour counts as white text.
     */
    public static int contrastColorForShadow(Integer textColor) {
        int color = textColor != null ? textColor : Color.WHITE;
        boolean lightText = ColorUtils.calculateLuminance(color) > LIGHT_LUMINANCE;
        int base = lightText ? Color.BLACK : Color.WHITE;
        return ColorUtils.setAlphaComponent(base, SHADOW_ALPHA);
    }
}
