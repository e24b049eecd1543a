/*
 * Provides a standalone view that shows one breaking-news alert, using the same layout as the
 * adapter rows. init inflates the layout into this view and then calls update. update sets the
 * title and image, queues a thumbnail download in the background, stores the alert as the tap
 * target and fills in the date. A tap reads the stored alert and, if its share URL is valid,
 * records an analytics event and notifies the listener.
 */
package com.caltafen.beta.betabaselibrary.newsidemenu.newsalerts

import android.content.Context
import android.os.AsyncTask
import android.util.AttributeSet
import android.view.LayoutInflater
import android.webkit.URLUtil
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.databinding.LayoutNewsAlertListItemNewBinding
import com.caltafen.beta.betabaselibrary.modellocal.BreakingNewsItem
import com.caltafen.beta.betabaselibrary.service.ThumbnailService
import com.caltafen.beta.betabaselibrary.service.ThumbnailSize
import com.caltafen.beta.betabaselibrary.service.api.AuthApiClient
import com.caltafen.beta.betabaselibrary.ui.savedstories.SavedStoriesFragment
import com.google.gson.Gson

import java.util.EnumSet

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

import timber.log.Timber

class NewsAlertListItemNew : ConstraintLayout {

    private lateinit var viewBinding: LayoutNewsAlertListItemNewBinding
    /**
     * This is assigned only when update receives a non-null alert. A tap before that happens reads
     * an uninitialised lateinit and throws.
     */
    lateinit var storedNewsAlert: BreakingNewsItem
    /**
     * Only the listener constructor sets this. With any other constructor a valid tap records the
     * event and notifies nobody.
     */
    private var newsAlertsListItemListener:NewsAlertsListItemListener? =  null

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    /**
     * attrs goes to the superclass only. As in every constructor, init receives a null alert.
     */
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
    /**
     * The listener is read only at tap time, so assigning it before init has no effect on the
     * first update.
     */
    constructor(context: Context, newsAlertsListItemListener: NewsAlertsListItemListener):
            super(context) {
        this.newsAlertsListItemListener = newsAlertsListItemListener
        init(context, null)
    }
    interface NewsAlertsListItemListener {
        fun onNewsAlertItemSelected(url: String)
    }

    /**
     * Every constructor passes null here. The first update therefore clears the title, requests an
     * image for a null id, queues nothing and leaves storedNewsAlert unset.
     */
    private fun init(context: Context, newsAlert: BreakingNewsItem?) {
        // Inflated with this layout as parent, so this call adds the binding root to this layout.
        viewBinding = LayoutNewsAlertListItemNewBinding.inflate(LayoutInflater.from(context), this, true)
        // This must come after the inflate above, because update writes to viewBinding.
        update(newsAlert)
        this.setOnClickListener {
            // storedNewsAlert is non-null when set, so let only scopes the name here. It does not
            // guard against the unset case.
            storedNewsAlert.let { newsAlert ->
                if (URLUtil.isValidUrl(newsAlert.shareSiteUrl)) {
                    SavedStoriesFragment.newInstance().trackInAppBrowserOpenedStoryEvent("breaking news", newsAlert.shareSiteUrl)
                    newsAlertsListItemListener?.onNewsAlertItemSelected(newsAlert.shareSiteUrl)
                }
            }
        }
    }

    fun update(newsAlert: BreakingNewsItem?) {
        Timber.d("newsAlert BreakingNewsItem : ${Gson().toJson(newsAlert)}")

        // A null alert clears the title text.
        viewBinding.newsAlertListItemTitle.text = newsAlert?.thumbnailHeadline
        viewBinding.newsAlertListItemImage.setImage(newsAlert?.id,
                ThumbnailSize.IssueSelectorSmall,
                false,
                RoundedCornersTransformation.CornerType.ALL
        )
        // The download is queued on a background thread. A null alert queues nothing.
        AsyncTask.execute {
            newsAlert?.let {
                Timber.d("News Alerts Thumnail Url : ${it.thumbnailUrl2x}")
                ThumbnailService.getInstance().addThumbnailToQueue(EnumSet.of(ThumbnailSize.IssueSelectorSmall),
                        it.id,
                        it.breakingNewsDate,
                        it.id,
                        it.thumbnailUrl2x,
                        null,
                        context.getColor(R.color.brandColor),
                        null,
                        null,
                        false,
                        null,
                        AuthApiClient.getSharedInstance().preview()
                )
            }

        }

        // Passing null leaves the previous alert as the tap target, even though the title above
        // has been cleared.
        newsAlert?.let { alert ->
            storedNewsAlert = alert
            alert.breakingNewsDate?.let {
                val lastUpdatePublishDate = System.currentTimeMillis()
                val formattedDate: TextView = viewBinding.newsAlertListItemDate
                val publishDate = alert.publishDate
                formattedDate.text = publishDate ?: ""
            }
        }

        // Asks for a new measure and layout pass after the text and image changes.
        requestLayout()

    }

}
