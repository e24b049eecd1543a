package com.caltafen.beta.betabaselibrary.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.caltafen.beta.betabaselibrary.model.article.Article
import com.caltafen.beta.betabaselibrary.model.edition.Edition
import com.caltafen.beta.betabaselibrary.ui.EditionViewPagerMobile

/**
 * The phone edition view: a pager over the articles of the loaded edition, one page per entry
 * of [articles] in the same order. An article whose isLoaded is cleared is rebuilt by the pager's
 * adapter on its next notifyDataSetChanged (the story info dialog's Refresh does this).
 */
class EditionViewMobile @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val editionViewPager: ViewPager = EditionViewPagerMobile(context).also {
        it.id = generateViewId()
        addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /** The articles the pager shows, indexed like its pages. */
    val articles: MutableList<Article> = ArrayList()

    init {
        if (id == NO_ID) id = generateViewId()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (editionViewPager.adapter as? EditionViewTablet.SlidesAdapter)?.listen(context, true)
    }

    override fun onDetachedFromWindow() {
        (editionViewPager.adapter as? EditionViewTablet.SlidesAdapter)?.listen(context, false)
        super.onDetachedFromWindow()
    }

    /** Shows the edition's slides (the tablet's choice of slide per article), at the article with that id when given. */
    fun bindEdition(edition: Edition, fragmentManager: FragmentManager, initialArticleId: String?) {
        articles.clear()
        articles.addAll(EditionViewTablet.slideArticles(edition))
        editionViewPager.adapter = EditionViewTablet.SlidesAdapter(fragmentManager, edition, articles, id, false)
            .also { it.listen(context, isAttachedToWindow) }
        editionViewPager.setCurrentItem(EditionViewTablet.indexOf(articles, initialArticleId), false)
    }
}
