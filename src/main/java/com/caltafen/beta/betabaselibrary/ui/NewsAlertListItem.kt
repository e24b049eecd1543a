/*
 * Displays one breaking-news item as a list row with its headline, a rounded thumbnail and a
 * relative timestamp, and reports taps to a listener. Every constructor goes through init, which
 * inflates the row's layout into this view, fills it through update and installs the click
 * handler. update can be called again later to rebind the row to another item. Taps rely on
 * storedNewsAlert, which only update assigns, so a row must have been given a non-null item before
 * a click can do anything.
 */
package com.caltafen.beta.betabaselibrary.ui

import android.content.Context
import android.os.AsyncTask
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.webkit.URLUtil
import androidx.constraintlayout.widget.ConstraintLayout
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.databinding.LayoutNewsAlertListItemBinding
import com.caltafen.beta.betabaselibrary.modellocal.BreakingNewsItem
import com.caltafen.beta.betabaselibrary.service.ThumbnailService
import com.caltafen.beta.betabaselibrary.service.ThumbnailSize
import com.caltafen.beta.betabaselibrary.service.api.AuthApiClient
import com.caltafen.beta.betabaselibrary.ui.savedstories.SavedStoriesFragment
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation
import java.util.EnumSet

class NewsAlertListItem : ConstraintLayout {
    private lateinit var viewBinding: LayoutNewsAlertListItemBinding
    /**
     * Set only by the constructors that accept a listener. Without it, taps are still tracked but
     * no one is notified.
     */
    private var newsAlertsListItemListener: NewsAlertsListItemListener? = null

    /**
     * Assigned by update only when it gets a non-null item and the date view exists. Because it is
     * lateinit, reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var storedNewsAlert: BreakingNewsItem

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, newsAlert: BreakingNewsItem?) : super(context) {
        init(context, newsAlert)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, null)
    }

    constructor(
        context: Context,
        newsAlert: BreakingNewsItem?,
        newsAlertsListItemListener: NewsAlertsListItemListener
    ) : super(context) {
        this.newsAlertsListItemListener = newsAlertsListItemListener

        init(context, newsAlert)
    }

    constructor(
        context: Context,
        newsAlertsListItemListener: NewsAlertsListItemListener
    ) : super(context) {
        this.newsAlertsListItemListener = newsAlertsListItemListener

        init(context, null)
    }

    private fun init(mContext: Context, newsAlert: BreakingNewsItem?) {
        val inflater = LayoutInflater.from(mContext)

        // Inflating with attachToParent true makes this ConstraintLayout the parent of the row's
        // views. The binding must exist before update reads it.
        viewBinding = LayoutNewsAlertListItemBinding.inflate(inflater, this, true)
        update(newsAlert)

        setOnClickListener {
            this@NewsAlertListItem.storedNewsAlert?.let {
                // Items whose shareSiteUrl fails URLUtil's check are silently ignored, so nothing
                // is tracked and the listener is not called.
                if (URLUtil.isValidUrl(it.shareSiteUrl)) {
                    SavedStoriesFragment.newInstance().trackInAppBrowserOpenedStoryEvent(
                        "breaking news",
                        it.shareSiteUrl
                    )
                    newsAlertsListItemListener?.onNewsAlertItemSelected(it.shareSiteUrl)
                }
            }
        }
    }

    fun update(newsAlert: BreakingNewsItem?) {
        viewBinding.newsAlertListItemTitle?.let {
            it.text = newsAlert?.thumbnailHeadline
        }

        viewBinding.newsAlertListItemImage?.let {
            // Requests the small thumbnail for the item's id right away. With a null item the id
            // passed is null.
            it.setImage(newsAlert?.id, ThumbnailSize.IssueSelectorSmall, false, RoundedCornersTransformation.CornerType.ALL)

            // Queues the thumbnail fetch off the main thread. The item's id is passed twice, along
            // with its date, the 2x URL, the brand colour and the client's preview setting.
            // Nothing is queued for a null item.
            AsyncTask.execute {
                newsAlert?.let {
                    ThumbnailService.getInstance().addThumbnailToQueue(EnumSet.of(ThumbnailSize.IssueSelectorSmall),
                        it.id,
                        it.breakingNewsDate,
                        it.id,
                        it.getThumbnailUrl2x(),
                        null,
                        context.getColor(R.color.brandColor),
                        null,
                        null,
                        false,
                        null,
                        AuthApiClient.getSharedInstance().preview())
                }
            }
        }

        viewBinding.newsAlertListItemDate?.let {
            newsAlert?.let {
                this.storedNewsAlert = it
                it.breakingNewsDate?.let {
                    val now = System.currentTimeMillis()
                    // Uses minute resolution, so in an English locale an item published 3 minutes
                    // ago shows "3 minutes ago".
                    val ago = DateUtils.getRelativeTimeSpanString(it.time,now, DateUtils.MINUTE_IN_MILLIS)
                    viewBinding.newsAlertListItemDate?.text = ago
                }
            }
        }

        requestLayout()
    }

    interface NewsAlertsListItemListener {
        fun onNewsAlertItemSelected(url: String)
    }

    interface EditionListUpdateListener {
        fun onEditionItemUpdated()
    }
}
