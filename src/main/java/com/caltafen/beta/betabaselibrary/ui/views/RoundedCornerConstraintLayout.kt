/*
 * Every constructor calls init. init reads the radius dimension once and installs an outline
 * provider with that radius. It then turns on clipping to the outline, so child views are cut off
 * at the corners.
 */
package com.caltafen.beta.betabaselibrary.ui.views

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.constraintlayout.widget.ConstraintLayout
import com.caltafen.beta.betabaselibrary.R

/**
 * A ConstraintLayout whose content is clipped to a rounded rectangle (the article cards).
 * The radius is R.dimen.rounded_corner_radius.
 */
open class RoundedCornerConstraintLayout : ConstraintLayout {

    constructor(context: Context) : super(context) { init() }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { init() }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { init() }

    private fun init() {
        val radius = resources.getDimension(R.dimen.rounded_corner_radius)
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The rectangle is built from the view's width and height each time the outline is
                // requested, so it follows size changes. The radius stays fixed.
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
        clipToOutline = true
    }
}
