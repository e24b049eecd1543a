/*
 * Builds a vertical accordion of section bars from a LocalEdition and keeps at most one bar
 * expanded. bindEdition clears the layout, adds one SectionAccordionItemViewMobile per section
 * after the first, and appends an obituary bar when the edition has obituaries. Tapping a bar
 * collapses all bars through closeAllBars and then reopens that bar unless it was already open. An
 * optional outside view is visible while a bar is open, and tapping it collapses everything.
 */
package com.caltafen.beta.betabaselibrary.ui.views

import android.content.Context
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.caltafen.beta.betabaselibrary.modellocal.LocalEdition

class SectionAccordionViewMobile : LinearLayout {

    /**
     * Assigning a zone makes its click collapse all bars; the zone's visibility is then switched
     * by bar taps and by closeAllBars.
     */
    var externalCloseAllTouchZone: View? = null
        set(value) {
            field = value

            externalCloseAllTouchZone?.setOnClickListener {
                TransitionManager.beginDelayedTransition(this)
                closeAllBars()
            }
        }

    constructor(context: Context?): super(context) {
        init(null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(null)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        init(null)
    }

    fun init(edition: LocalEdition?) {
        orientation = LinearLayout.VERTICAL

        bindEdition(edition)
    }

    fun bindEdition(edition: LocalEdition?) {
        removeAllViews()

        // The first section gets no bar of its own
        edition?.sections?.takeIf { it.size > 1 }?.drop(1)?.forEach { section ->
            val sectionView = SectionAccordionItemViewMobile(context)
            sectionView.bindSection(section)
            // -1 and -2 are the MATCH_PARENT width and WRAP_CONTENT height constants.
            addView(sectionView, -1, -2)

            sectionView.setOnClickListener {
                TransitionManager.beginDelayedTransition(this)
                // Read before closeAllBars resets it, so tapping the open bar leaves it collapsed
                // instead of reopening it.
                val isExpanded = sectionView.isExpanded
                closeAllBars()
                if (!isExpanded) {
                    sectionView.updateSectionExpanded(true)
                    externalCloseAllTouchZone?.visibility = View.VISIBLE
                }
            }
        }

        if (edition?.hasObituaries == true) {
            val obitView = SectionAccordionObitItemViewMobile(context)
            addView(obitView, -1, -2)
        }
    }

    private fun closeAllBars() {
        for (i in 0..childCount) {
            (getChildAt(i) as? SectionAccordionItemViewMobile)?.updateSectionExpanded(false)
        }
        externalCloseAllTouchZone?.visibility = View.GONE
    }
}
