package com.caltafen.beta.betabaselibrary.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * The phone edition view: the tablet's story-slide pager over the articles of the loaded edition
 * (one page per entry of articles, in the same order), with the phone's loading slides and no
 * section header. The slides find it by its id, as on the tablet, to page to a related story. An
 * article whose isLoaded is cleared is rebuilt by the pager's adapter on its next
 * notifyDataSetChanged (the story info dialog's Refresh does this).
 */
class EditionViewMobile @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : EditionViewTablet(context, attrs) {

    val editionViewPager: ViewPager
        get() = viewPager

    override fun isTablet() = false
}
