package com.caltafen.beta.betabaselibrary.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.caltafen.beta.betabaselibrary.model.article.ArticleProtocol;
import com.caltafen.beta.betabaselibrary.ui.EditionViewPagerTablet;

import java.util.ArrayList;
import java.util.List;

/**
 * The tablet edition view: the story-slide pager over the articles of the loaded edition, one
 * slide per entry of getArticles() in the same order. Story slides find it by its id to page to
 * another story (related articles, up next).
 */
public class EditionViewTablet extends FrameLayout {

    private final EditionViewPagerTablet viewPager;
    private final List<ArticleProtocol> articles = new ArrayList<>();

    public EditionViewTablet(Context context) {
        this(context, null);
    }

    public EditionViewTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getId() == NO_ID) {
            setId(generateViewId());
        }
        viewPager = new EditionViewPagerTablet(context);
        viewPager.setId(generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The articles the pager shows, indexed like its slides. */
    public List<ArticleProtocol> getArticles() {
        return articles;
    }

    public void setArticles(List<? extends ArticleProtocol> newArticles) {
        articles.clear();
        if (newArticles != null) {
            articles.addAll(newArticles);
        }
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    public EditionViewPagerTablet getViewPager() {
        return viewPager;
    }
}
