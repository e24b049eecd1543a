package com.caltafen.beta.betabaselibrary.ui.views;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caltafen.beta.betabaselibrary.model.article.ArticleImage;
import com.caltafen.beta.betabaselibrary.ui.util.BetaArticleUtils;
import com.caltafen.beta.betabaselibrary.ui.util.GuideCalculator;
import com.caltafen.beta.betabaselibrary.util.BetaImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An article's images as a justified mosaic: rows of whole images, each row as wide as the mosaic
 * and as tall as its images' shapes allow, a gutter between them in the spacing colour. Images
 * without a size count as 4:3.
 */
public class MosaicView extends LinearLayout {

    private static final float DEFAULT_ASPECT = 4f / 3f;

    /**
     * @param backgroundColor colour around the mosaic
     * @param spacingColor    colour showing between the images
     * @param width           width of the mosaic in pixels
     */
    public MosaicView(Context context, List<ArticleImage> images, int backgroundColor, int spacingColor, int width) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(backgroundColor);
        int gap = GuideCalculator.GUTTER_WIDTH / 2;
        setPadding(gap, gap, gap, gap);
        setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));

        int innerWidth = width - 2 * gap;
        // Rows aim at a third of the page height; a row closes once its images would be that tall.
        float targetHeight = GuideCalculator.HEIGHT / 3f;
        List<ArticleImage> row = new ArrayList<>();
        float aspectSum = 0f;
        for (ArticleImage image : images) {
            row.add(image);
            aspectSum += aspectOf(image);
            float rowHeight = (innerWidth - gap * (row.size() - 1)) / aspectSum;
            if (rowHeight <= targetHeight) {
                addRow(row, aspectSum, innerWidth, gap, spacingColor, rowHeight);
                row = new ArrayList<>();
                aspectSum = 0f;
            }
        }
        if (!row.isEmpty()) {
            // The last, unfilled row keeps the target height rather than growing.
            float rowHeight = Math.min(targetHeight, (innerWidth - gap * (row.size() - 1)) / aspectSum);
            addRow(row, aspectSum, innerWidth, gap, spacingColor, rowHeight);
        }
    }

    private static float aspectOf(ArticleImage image) {
        if (image.getWidth() > 0 && image.getHeight() > 0) {
            return image.getWidth() / (float) image.getHeight();
        }
        return DEFAULT_ASPECT;
    }

    private void addRow(List<ArticleImage> images, float aspectSum, int innerWidth, int gap, int spacingColor, float rowHeight) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setBackgroundColor(spacingColor);
        LayoutParams rowParams = new LayoutParams(innerWidth, Math.round(rowHeight));
        if (getChildCount() > 0) {
            rowParams.topMargin = gap;
        }
        addView(row, rowParams);
        for (int i = 0; i < images.size(); i++) {
            ArticleImage image = images.get(i);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setContentDescription(image.getCaption() != null ? image.getCaption() : image.getTitle());
            LayoutParams lp = new LayoutParams(Math.round(rowHeight * aspectOf(image)), LayoutParams.MATCH_PARENT);
            if (i > 0) {
                lp.leftMargin = gap;
            }
            row.addView(imageView, lp);
            BetaImageUtils.load(getContext(), BetaArticleUtils.imageUri(image.getPath())).fit().centerCrop().into(imageView);
        }
    }
}
