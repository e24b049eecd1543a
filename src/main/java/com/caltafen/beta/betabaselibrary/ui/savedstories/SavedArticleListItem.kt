/*
 * Shows one saved article as a list row with its title, a small cover image and how long ago it
 * was saved, and opens its share URL in the in-app browser when tapped. Every constructor goes
 * through init, which inflates the layout, fills it through update and wires the tap handler. Only
 * the constructor that takes a LocalReadLaterItem fills the row at once; the other rows stay blank
 * until update gets a non-null item.
 */
package com.caltafen.beta.betabaselibrary.ui.savedstories

import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.webkit.URLUtil
import androidx.constraintlayout.widget.ConstraintLayout
import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.databinding.LayoutSavedArticleListItemBinding
import com.caltafen.beta.betabaselibrary.modellocal.LocalReadLaterItem
import com.caltafen.beta.betabaselibrary.service.ThumbnailSize
import com.caltafen.beta.betabaselibrary.ui.WebBrowserDialog

class SavedArticleListItem : ConstraintLayout {
    private lateinit var viewBinding: LayoutSavedArticleListItemBinding
    /**
     * Set only by update with a non-null item; the tap handler reads it.
     */
    lateinit var localSavedArticle: LocalReadLaterItem
    private var savedArticleUpdateListener: SavedArticleUpdateListener? = null

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, savedArticle: LocalReadLaterItem) : super(context) {
        init(context, savedArticle)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, null)
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init(context, null)
    }

    fun setSavedArticleUpdateListener(listener: SavedArticleUpdateListener?) {
        savedArticleUpdateListener = listener
    }

    private fun init(context: Context, savedArticle: LocalReadLaterItem?) {
        // Attaching to this view adds the row's children directly, and the binding must exist
        // before update writes into it.
        viewBinding = LayoutSavedArticleListItemBinding.inflate(LayoutInflater.from(context), this, true)
        update(savedArticle)

        // Opens the saved story in the in-app browser and tracks the event
        viewBinding.savedArticleListItemContainer?.setOnClickListener {
            // A tap does nothing unless URLUtil accepts the share URL.
            if (URLUtil.isValidUrl(localSavedArticle?.shareSiteUrl)) {
                val shareSiteUrl = localSavedArticle?.shareSiteUrl.orEmpty()
                BetaBaseApplication.openWebUrl(context, shareSiteUrl, true, "Saved Stories", false)
                // Records the launch source on a static field that WebBrowserDialog shares.
                WebBrowserDialog.mWebBrowserLaunchedFrom = "read later"
                SavedStoriesFragment.newInstance().trackInAppBrowserOpenedStoryEvent("read later", localSavedArticle.shareSiteUrl)
            }
        }
    }

    fun update(localSavedArticle: LocalReadLaterItem?) {
        // A null item leaves the stored item and shown content unchanged, but a layout pass is
        // still requested.
        if (localSavedArticle != null) {
            this.localSavedArticle = localSavedArticle
            viewBinding.savedArticleListItemTitle.text = localSavedArticle.thumbnailHeadline
            viewBinding.savedArticleListItemImage.setImage(localSavedArticle.id, ThumbnailSize.CoverSmall)

            // With no saved date, the date text is left as it was.
            localSavedArticle.savedDate?.let {
                val timeNow: kotlin.Long = System.currentTimeMillis()
                // Minute resolution gives text such as "1 hour ago" for an item saved 90 minutes
                // earlier.
                val savedDate = DateUtils.getRelativeTimeSpanString(
                    it.time,
                    timeNow,
                    DateUtils.MINUTE_IN_MILLIS
                )
                viewBinding.savedArticleListItemDateSaved.text = savedDate
            }
        }

        this.requestLayout()
    }

    interface SavedArticleUpdateListener {
        fun onSavedArticleUpdated()
    }
}
