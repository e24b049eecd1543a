/*
 * Everything is built once in the constructor: a black bar whose height is a fixed share of
 * GuideCalculator.HEIGHT, the same ratio the tablet scroll view uses. The label and headline sit
 * on the left and an optional cover on the right. The pager and offset are captured by the click
 * listener and read only on a tap.
 */
package com.caltafen.beta.betabaselibrary.ui.views.modular;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.caltafen.beta.betabaselibrary.BetaBaseApplication;
import com.caltafen.beta.betabaselibrary.model.article.Article;
import com.caltafen.beta.betabaselibrary.ui.util.BetaArticleUtils;
import com.caltafen.beta.betabaselibrary.ui.util.GuideCalculator;
import com.caltafen.beta.betabaselibrary.ui.views.BetaTextView;
import com.caltafen.beta.betabaselibrary.util.BetaImageUtils;

/**
 * "UP NEXT" at the foot of a modular story: the next story of the section, with its cover. A tap
 * pages the edition pager forward by offset slides, to that story.
 */
public class ModularUpNextView extends LinearLayout {

    public ModularUpNextView(Context context, Article nextArticle, int color, final ViewPager editionViewPager, final int offset) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.BLACK);
        setPadding(GuideCalculator.MARGIN, GuideCalculator.GUTTER_WIDTH, GuideCalculator.MARGIN, GuideCalculator.GUTTER_WIDTH);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(GuideCalculator.HEIGHT * ModularContentScrollViewTablet.upNextContainerViewHeightRatio)));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        BetaTextView label = new BetaTextView(context);
        label.setText("UP NEXT");
        label.setTypeface(BetaBaseApplication.getAppConfig().fontAppBlack);
        label.setTextSize(GuideCalculator.scaledFontSize(14));
        label.setTextColor(color);
        texts.addView(label);

        BetaTextView headline = new BetaTextView(context);
        // The headline block's content comes first; the thumbnail headline is the fallback when
        // there is no headline block.
        String text = nextArticle.getHeadline() != null ? nextArticle.getHeadline().getContent() : nextArticle.getThumbnailHeadline();
        headline.setText(text);
        headline.setTypeface(BetaBaseApplication.getAppConfig().fontAppBold);
        headline.setTextSize(GuideCalculator.scaledFontSize(24));
        headline.setTextColor(Color.WHITE);
        // The headline is capped at two lines to fit the fixed bar height.
        headline.setMaxLines(2);
        texts.addView(headline);

        // The cover image comes first and the thumbnail second; with neither, the texts take the
        // whole width.
        String imagePath = nextArticle.getCoverImagePath() != null ? nextArticle.getCoverImagePath() : nextArticle.getThumbnailImage();
        if (imagePath != null) {
            // The cover height is the bar height less the top and bottom padding, so the cover
            // fills the inner height. For example, a 200 px bar with 20 px gutters gives 160 px,
            // and 4:3 makes it 213 px wide after rounding.
            int height = Math.round(GuideCalculator.HEIGHT * ModularContentScrollViewTablet.upNextContainerViewHeightRatio) - 2 * GuideCalculator.GUTTER_WIDTH;
            ImageView cover = new ImageView(context);
            LayoutParams coverParams = new LayoutParams(Math.round(height * 4f / 3f), height);
            coverParams.leftMargin = GuideCalculator.GUTTER_WIDTH;
            addView(cover, coverParams);
            BetaImageUtils.load(context, BetaArticleUtils.imageUri(imagePath)).fit().centerCrop().into(cover);
        }

        // The target is computed from the pager's position at tap time, and the move is animated.
        setOnClickListener(v -> editionViewPager.setCurrentItem(editionViewPager.getCurrentItem() + offset, true));
    }
}
