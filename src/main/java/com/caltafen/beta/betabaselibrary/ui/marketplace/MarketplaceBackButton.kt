/*
 * A back button that shows the breadcrumb title of the previous entry in a marketplace fragment's
 * child back stack and asks that fragment to go back when tapped. The constructors style it
 * through init, and assigning fragment afterwards either replaces the placeholder text or hides
 * the button.
 */
package com.caltafen.beta.betabaselibrary.ui.marketplace

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import com.caltafen.beta.betabaselibrary.R

class MarketplaceBackButton: TextView {
    var fragment: MarketplaceFragment? = null
        set(fragment) {
            // With three entries, index 1 is the entry below the top, so its breadcrumb title
            // becomes the text. With one entry or none the button is hidden and the stored
            // fragment is left as it was.
            val fragmentManager = fragment!!.childFragmentManager
            val backStackCount = fragmentManager.backStackEntryCount
            if (backStackCount > 1) {
                val backStackEntry = fragmentManager.getBackStackEntryAt(backStackCount - 2)
                val breadCrumbTitle = backStackEntry.breadCrumbTitle
                text = breadCrumbTitle
                field = fragment
            } else {
                visibility = View.GONE
            }
        }

    constructor(context: Context): super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int): super(context, attrs, defStyleAttr, defStyleRes) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        val textColorAttr = intArrayOf(android.R.attr.textColor)
        // The text color comes from the textColor attribute, falling back to brandColor, and the
        // same color tints the chevron so icon and label match.
        val a = context.obtainStyledAttributes(attrs, textColorAttr)
        val defaultTextColor = context.getColor(R.color.brandColor)
        val textColor = a.getColor(0, defaultTextColor)
        setTextColor(textColor)
        compoundDrawableTintList = ColorStateList.valueOf(textColor)
        a.recycle()

        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        val paddingPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        setPadding(paddingPx, paddingPx, paddingPx, paddingPx)

        setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chevron_left_24dp, 0, 0, 0)

        setOnClickListener {
            // Nothing happens when no fragment is stored or it does not implement the listener.
            val listener = fragment as? MarketplaceFragmentChangeListener
            listener?.onMarketplaceBack()
        }

        // Initial text
        text = "Back"
    }
}
