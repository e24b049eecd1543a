package com.caltafen.beta.betabaselibrary.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text block of an article body. The body builders create these for text runs, and layout code
 * tells text from inline images by this type (HeadlineContentViewTablet keeps only these and
 * InlineImageView entries).
 */
class BetaTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr)
