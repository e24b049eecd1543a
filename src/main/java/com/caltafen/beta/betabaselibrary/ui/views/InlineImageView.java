/*
 * Shows one article image at full width, with an optional caption under it. adjustViewBounds
 * together with a WRAP_CONTENT height lets the image's own aspect ratio set the view's height.
 */
package com.caltafen.beta.betabaselibrary.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caltafen.beta.betabaselibrary.BetaBaseApplication;
import com.caltafen.beta.betabaselibrary.ui.util.BetaArticleUtils;
import com.caltafen.beta.betabaselibrary.ui.util.GuideCalculator;
import com.caltafen.beta.betabaselibrary.util.BetaImageUtils;

/**
 * An image inside an article body, full width, with its caption under it when it has one.
 */
public class InlineImageView extends LinearLayout {

    private final ImageView imageView;

    public InlineImageView(Context context, String path, String caption, int textColor) {
        super(context);
        setOrientation(VERTICAL);
        int padding = GuideCalculator.scaledSizeInt(27);
        // Vertical padding is half the horizontal padding; for a 27 px padding that is 13 px by
        // integer division.
        setPadding(padding, padding / 2, padding, padding / 2);

        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        BetaImageUtils.load(context, BetaArticleUtils.imageUri(path)).into(imageView);

        if (caption != null && !caption.isEmpty()) {
            BetaTextView captionView = new BetaTextView(context);
            captionView.setText(caption);
            captionView.setTypeface(BetaBaseApplication.getAppConfig().fontAppRegular);
            captionView.setTextSize(GuideCalculator.scaledFontSize(12));
            // Caption colour keeps textColor's RGB but forces alpha 204 (about 80% opaque),
            // discarding any alpha textColor had.
            captionView.setTextColor(Color.argb(204, Color.red(textColor), Color.green(textColor), Color.blue(textColor)));
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // A third of the padding, for example 9 px when the padding is 27 px.
            lp.topMargin = padding / 3;
            addView(captionView, lp);
        }
    }

    public ImageView getImageView() {
        return imageView;
    }
}
