/*
 * Bar that inflates its layout into itself and gives its label the app's black font. On tablets it
 * also sets its own width to GuideCalculator.MARGIN once it has been added to a parent. All three
 * constructors share this setup through initialize.
 */
package com.caltafen.beta.betabaselibrary.ui.marketplace

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.databinding.LayoutMarketplaceAccordionBarBinding
import com.caltafen.beta.betabaselibrary.ui.util.GuideCalculator

class MarketplaceAccordionBarView : FrameLayout {

    private lateinit var viewBinding: LayoutMarketplaceAccordionBarBinding

    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initialize(context)
    }

    private fun initialize(context: Context) {
        viewBinding = LayoutMarketplaceAccordionBarBinding.inflate(LayoutInflater.from(context), this, true)

        // On tablets the bar is narrowed to the guide margin once it is laid out
        if (BetaBaseApplication.isTablet()) {
            // Posted because layoutParams is only set when a parent adds the view, which happens
            // after the constructor returns.
            this.post {
                var params = this.layoutParams
                params.width = GuideCalculator.MARGIN
                this.layoutParams = params
            }
        }

        (viewBinding.marketplaceAccordionBarText as TextView).typeface = BetaBaseApplication.getAppConfig().fontAppBlack
    }

    /**
     * Exposes the label so callers can set its text. Its font was already set during
     * initialization.
     */
    val textView: TextView get() {
        return viewBinding.marketplaceAccordionBarText as TextView
    }
}
