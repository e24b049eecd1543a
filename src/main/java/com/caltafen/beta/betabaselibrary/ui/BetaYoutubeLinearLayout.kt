package com.caltafen.beta.betabaselibrary.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The column of the full-screen YouTube screen (fullscreen_youtube_video) that holds the player
 * and its description, stacked as a plain LinearLayout.
 */
class BetaYoutubeLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)
