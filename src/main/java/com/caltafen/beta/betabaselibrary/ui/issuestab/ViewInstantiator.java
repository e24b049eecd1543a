package com.caltafen.beta.betabaselibrary.ui.issuestab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.Button;

/**
 * Builds the app's standard controls in code.
 */
public class ViewInstantiator {

    private ViewInstantiator() {
    }

    /**
     * A button with fully rounded ends.
     *
     * @param textSize text size in sp
     * @param padding  left, top, right, bottom padding in dp
     * @param outlined true for a transparent button ringed in the background colour, with the
     *                 text in that colour too; false for a button filled with it
     */
    public static Button instantiateButtonRounded(Context context, String text, int textColor, int backgroundColor,
                                                  int textSize, Typeface typeface, int[] padding, boolean outlined) {
        Button button = new Button(context);
        float density = context.getResources().getDisplayMetrics().density;
        button.setText(text);
        button.setAllCaps(false);
        button.setTypeface(typeface);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        button.setTextColor(outlined ? backgroundColor : textColor);
        if (padding != null && padding.length == 4) {
            button.setPadding(Math.round(padding[0] * density), Math.round(padding[1] * density),
                    Math.round(padding[2] * density), Math.round(padding[3] * density));
        }
        button.setMinHeight(0);
        button.setMinimumHeight(0);

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        // A radius larger than half the height gives fully round ends.
        background.setCornerRadius(1000f);
        if (outlined) {
            background.setColor(Color.TRANSPARENT);
            background.setStroke(Math.max(1, Math.round(density)), backgroundColor);
        } else {
            background.setColor(backgroundColor);
        }
        button.setBackground(background);
        return button;
    }
}
