/*
 * Holds a piece of article text with its font, size, colours and line-height multiplier, and
 * builds a styled TextView from it. The constructor sets every field and turns a missing line
 * height into 1.0, the setters can replace any field later, and each toTextView call reads the
 * current values into a fresh view with an optional drop shadow.
 */
package com.caltafen.beta.betabaselibrary.model.article;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.caltafen.beta.betabaselibrary.ui.views.BetaTextView;
import com.caltafen.beta.betabaselibrary.util.BetaColorUtils;

public class ArticleFormattedString {
    /************************************ Constants **************************************/

    private static final float TEXT_SHADOW_OFFSET = 1f;
    /**
     * Shadow blur radius used by toTextView; the offset constant above is used for both x and y,
     * so the shadow falls one unit right and one unit down.
     */
    private static final float TEXT_SHADOW_BLUR = 2f;

    /********************************** Private Variables ********************************/

    private Typeface UIFont;
    private String content;
    private int size;
    /**
     * Boxed colours: the constructor always sets them, but the setters accept null, and toTextView
     * unboxes both, so a null here throws NullPointerException there.
     */
    private Integer textColor;
    private Integer backgroundColor;
    private Float lineHeight;


    /************************************ Constructor ************************************/


    public ArticleFormattedString(String content, Typeface UIFont, int size, int textColor, int backgroundColor, Float lineHeight) {
        this.content    = content;
        this.UIFont     = UIFont;
        this.size       = size;
        this.textColor  = textColor;
        this.backgroundColor = backgroundColor;

        // A null line height becomes 1.0, the multiplier that keeps the font's normal line
        // spacing.
        if (lineHeight == null) {
            this.lineHeight = 1.0f;
        } else {
            this.lineHeight = lineHeight;
        }
    }


    /******************************** Getters and Setters ********************************/

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Typeface getUIFont() {
        return UIFont;
    }

    public void setUIFont(Typeface UIFont) {
        this.UIFont = UIFont;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public Integer getTextColor() {
        return textColor;
    }

    public void setTextColor(Integer textColor) {
        this.textColor = textColor;
    }

    public Integer getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Integer backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public Float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(Float lineHeight) {
        this.lineHeight = lineHeight;
    }


    /********************************** Public Methods **********************************/

    public TextView toTextView(Context context, boolean withShadow) {
        BetaTextView textView = new BetaTextView(context);

        textView.setTypeface(getUIFont());
        textView.setText(getContent());
        textView.setTextColor(getTextColor());
        textView.setBackgroundColor(getBackgroundColor());
        // The int goes to setTextSize(float), which reads it as scaled pixels, so a size of 18
        // gives 18sp text.
        textView.setTextSize(getSize());
        // No extra spacing is added and lineHeight is the multiplier, so 1.5 spaces lines at one
        // and a half times the font's normal height.
        textView.setLineSpacing(0, lineHeight);

        // The shadow colour comes from BetaColorUtils.contrastColorForShadow applied to the text
        // colour, so a null text colour fails here as well.
        if (withShadow)
            textView.setShadowLayer(TEXT_SHADOW_BLUR, TEXT_SHADOW_OFFSET, TEXT_SHADOW_OFFSET,
                    BetaColorUtils.contrastColorForShadow(getTextColor()));

        return textView;
    }
}
