package com.caltafen.beta.betabaselibrary.newsidemenu.toc

import android.content.Context
import android.widget.ExpandableListView

/**
 * The nested page list inside a section row of the table of contents. It sits inside another
 * list, so it measures itself at its full height instead of scrolling on its own.
 */
class PageLevelExpandableListView(context: Context) : ExpandableListView(context) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val fullHeight = MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, fullHeight)
    }
}
