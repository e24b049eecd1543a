/*
 * Builds a horizontal card with the related story's cover on the left and a text column on the
 * right. The card sets RelativeLayout layout params on itself, so it expects a RelativeLayout
 * parent. It anchors to the bottom and picks its side from the current story's inline headline
 * box. Only the headline text and cover path are read from the related story. The section decides
 * the label colour, with the brand colour when no section is given.
 */
package com.caltafen.beta.betabaselibrary.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.caltafen.beta.betabaselibrary.BetaBaseApplication;
import com.caltafen.beta.betabaselibrary.model.Section;
import com.caltafen.beta.betabaselibrary.model.article.ArticleProtocol;
import com.caltafen.beta.betabaselibrary.model.edition.EditionHorizontalAlignment;
import com.caltafen.beta.betabaselibrary.model.templateproperties.BasicArticleTemplateProperties;
import com.caltafen.beta.betabaselibrary.ui.util.BetaArticleUtils;
import com.caltafen.beta.betabaselibrary.ui.util.GuideCalculator;
import com.caltafen.beta.betabaselibrary.util.BetaImageUtils;

/**
 * A small card at the bottom corner of a story slide pointing at a related story of the edition:
 * "RELATED STORY" in the section colour, the related story's headline and cover. It sits on the
 * side away from the story's text column. The page sets what a tap does.
 */
public class RelatedArticleViewTablet extends LinearLayout {

    public RelatedArticleViewTablet(Context context, ArticleProtocol article, ArticleProtocol relatedArticle, Section section) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Alpha 230 of 255 makes the white backing mostly opaque, so the page beneath shows
        // through only slightly.
        setBackgroundColor(Color.argb(230, 255, 255, 255));
        int padding = GuideCalculator.scaledSizeInt(12);
        setPadding(padding, padding, padding, padding);
        // Being clickable lets the card take taps itself rather than pass them to the page
        // beneath; the listener is attached elsewhere.
        setClickable(true);

        // The card is three guide columns wide, whatever the length of the headline.
        int width = GuideCalculator.getSharedInstance().columnsWidth(3);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.bottomMargin = GuideCalculator.MARGIN;
        // The card defaults to the left. Only a basic template whose inline headline box is
        // aligned LEFT moves it to the right. A missing box or another alignment keeps it left.
        boolean textOnLeft = false;
        if (article.getTemplateProperties() instanceof BasicArticleTemplateProperties) {
            BasicArticleTemplateProperties properties = (BasicArticleTemplateProperties) article.getTemplateProperties();
            textOnLeft = properties.getInlineHeadlineBox() != null
                    && properties.getInlineHeadlineBox().getAlignmentHorizontal() == EditionHorizontalAlignment.LEFT;
        }
        // For example, a headline box aligned LEFT puts the card at the bottom right, inset by
        // MARGIN from the right edge.
        if (textOnLeft) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.rightMargin = GuideCalculator.MARGIN;
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.leftMargin = GuideCalculator.MARGIN;
        }
        setLayoutParams(lp);

        int imageSize = GuideCalculator.scaledSizeInt(64);
        ImageView cover = new ImageView(context);
        LayoutParams coverParams = new LayoutParams(imageSize, imageSize);
        // The image's right margin reuses the card padding, so the gap before the text matches the
        // card's inner edge.
        coverParams.rightMargin = padding;
        addView(cover, coverParams);
        BetaImageUtils.load(context, BetaArticleUtils.imageUri(relatedArticle.getCoverImagePath())).fit().centerCrop().into(cover);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        // Width 0 with weight 1 makes the text column take all the width left after the cover and
        // its margin.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        BetaTextView label = new BetaTextView(context);
        label.setText("RELATED STORY");
        label.setTypeface(BetaBaseApplication.getAppConfig().fontAppBlack);
        label.setTextSize(GuideCalculator.scaledFontSize(10));
        label.setTextColor(section != null ? section.getSectionPrimaryColor() : BetaBaseApplication.getAppConfig().getBrandColor());
        texts.addView(label);

        BetaTextView headline = new BetaTextView(context);
        headline.setText(relatedArticle.getHeadline() != null ? relatedArticle.getHeadline().getContent() : relatedArticle.getHeadlineText());
        headline.setTypeface(BetaBaseApplication.getAppConfig().fontAppBold);
        headline.setTextSize(GuideCalculator.scaledFontSize(14));
        headline.setTextColor(Color.BLACK);
        // Long headlines stop at three lines, which keeps the card height bounded.
        headline.setMaxLines(3);
        texts.addView(headline);
    }
}
