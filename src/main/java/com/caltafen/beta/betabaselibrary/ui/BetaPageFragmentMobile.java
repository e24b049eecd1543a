package com.caltafen.beta.betabaselibrary.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.caltafen.beta.betabaselibrary.R;
import com.caltafen.beta.betabaselibrary.model.Section;
import com.caltafen.beta.betabaselibrary.model.article.ArticleProtocol;

/**
 * Base of the phone edition pages. A page shows one article of one section; the pager that
 * creates it hands both over with setPageData, together with the id of the edition view holding
 * the pager. Subclasses add their views to the R.id.article_content layout of the view this class
 * creates, or replace it with their own.
 */
public class BetaPageFragmentMobile extends Fragment {

    protected ArticleProtocol articleData;
    protected Section sectionData;
    protected int editionViewId = View.NO_ID;

    public BetaPageFragmentMobile() {
    }

    /** The article and section this page shows, and the id of the edition view it belongs to. */
    public BetaPageFragmentMobile setPageData(ArticleProtocol articleData, Section sectionData, int editionViewId) {
        this.articleData = articleData;
        this.sectionData = sectionData;
        this.editionViewId = editionViewId;
        return this;
    }

    public ArticleProtocol getArticleData() {
        return articleData;
    }

    public Section getSectionData() {
        return sectionData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_beta_page, container, false);
    }
}
