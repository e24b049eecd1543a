package com.caltafen.beta.betabaselibrary.ui.views;

import android.content.Context;
import android.graphics.Rect;
import android.widget.RelativeLayout;

import com.caltafen.beta.betabaselibrary.model.article.ArticleProtocol;
import com.caltafen.beta.betabaselibrary.model.edition.EditionHorizontalAlignment;
import com.caltafen.beta.betabaselibrary.model.templateproperties.TemplateInlineHeadlineBox;
import com.caltafen.beta.betabaselibrary.ui.views.anchornav.AnchorNavScrollViewTablet;

/**
 * The scrolling column of a basic tablet story: a HeadlineContentViewTablet (header, body, links,
 * bios, share buttons) in a scroller placed over the page at the content rectangle's left edge and
 * width. The scroller is the one the anchor nav drives.
 */
public class ScrollingHeadlineContentViewTablet extends AnchorNavScrollViewTablet {

    private final HeadlineContentViewTablet contentView;

    public ScrollingHeadlineContentViewTablet(Context context, Rect screenBounds, float headerHeightPercent,
                                              ArticleProtocol article, TemplateInlineHeadlineBox templateInlineHeadlineBox,
                                              int highlightColor, EditionHorizontalAlignment textAlignment) {
        super(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenBounds.width(), RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.leftMargin = screenBounds.left;
        setLayoutParams(lp);
        setClipToPadding(false);

        contentView = new HeadlineContentViewTablet(context, screenBounds, headerHeightPercent, article,
                templateInlineHeadlineBox, highlightColor, textAlignment);
        addView(contentView);
    }

    public HeadlineContentViewTablet getContentView() {
        return contentView;
    }

    public AnchorNavScrollViewTablet getContentViewScroller() {
        return this;
    }
}
