package com.caltafen.beta.betabaselibrary.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import com.caltafen.beta.betabaselibrary.model.article.Article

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

    val editionViewPager: ViewPager = ViewPager(context).also {
        it.id = generateViewId()
        addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /** The articles the pager shows, indexed like its pages. */
    val articles: MutableList<Article> = ArrayList()
}
