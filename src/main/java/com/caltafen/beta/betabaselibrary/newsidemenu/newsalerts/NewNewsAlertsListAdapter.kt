/*
 * Shows a list of breaking-news alerts in a RecyclerView, one row per BreakingNewsItem. Rows use
 * the same layout binding as NewsAlertListItemNew and repeat its binding steps. Binding a row sets
 * the headline and the rounded image, queues a thumbnail download on a background thread, and
 * fills the date text. Tapping a row records an analytics event and passes the alert's share URL
 * to the listener, but only when that URL is valid.
 */
package com.caltafen.beta.betabaselibrary.newsidemenu.newsalerts

import android.content.Context
import android.os.AsyncTask
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.URLUtil

import androidx.recyclerview.widget.RecyclerView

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

/**
 * The list is kept exactly as passed in, and nothing here replaces it, so showing new data means
 * creating a new adapter. The listener may be null, in which case a valid tap only records the
 * event.
 */
class NewNewsAlertsListAdapter(private var newsAlerts: List<BreakingNewsItem>,
                               private var newsAlertsListItemListener: NewsAlertListItemNew.NewsAlertsListItemListener?) :
    RecyclerView.Adapter<NewNewsAlertsListAdapter.NewsAlertsViewHolder>() {
    override fun getItemCount(): Int {
        return newsAlerts.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsAlertsViewHolder {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        val itemBinding = LayoutNewsAlertListItemNewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return NewsAlertsViewHolder(itemBinding, parent.context)
    }

    override fun onBindViewHolder(viewHolder: NewsAlertsViewHolder, position: Int) {
        viewHolder.setData(newsAlerts[position])
    }

    /**
     * The context comes from the parent RecyclerView and is used only to look up the brand colour
     * for the thumbnail request.
     */
    inner class NewsAlertsViewHolder(private val itemBinding: LayoutNewsAlertListItemNewBinding, val context: Context) : RecyclerView.ViewHolder(itemBinding.root) {

        fun setData(newsAlert: BreakingNewsItem) {
            Timber.d("newsAlert BreakingNewsItem : ${Gson().toJson(newsAlert)}")
            itemBinding.newsAlertListItemTitle.text = newsAlert.thumbnailHeadline
            // This requests the image keyed by the alert id at the same size the background queue
            // below is asked to produce.
            itemBinding.newsAlertListItemImage.setImage(newsAlert.id,
                ThumbnailSize.IssueSelectorSmall,
                false,
                RoundedCornersTransformation.CornerType.ALL
            )
            // This runs after setData returns, off the main thread, so the queue request can
            // arrive after the row has been bound to another alert.
            AsyncTask.execute {
                Timber.d("News Alerts Thumnail Url : ${newsAlert.thumbnailUrl2x}")
                ThumbnailService.getInstance().addThumbnailToQueue(EnumSet.of(ThumbnailSize.IssueSelectorSmall),
                    newsAlert.id,
                    newsAlert.breakingNewsDate,
                    newsAlert.id,
                    newsAlert.thumbnailUrl2x,
                    null,
                    context.getColor(R.color.brandColor),
                    null,
                    null,
                    false,
                    null,
                    AuthApiClient.getSharedInstance().preview()
                )
            }

            // The date view is written only when breakingNewsDate is non-null. If it is null, a
            // reused row keeps the date text of the alert it showed before.
            newsAlert.breakingNewsDate?.let {
                val lastUpdatePublishDate = System.currentTimeMillis()
                val formattedDate = itemBinding.newsAlertListItemDate
                formattedDate.text = newsAlert.publishDate ?: ""
            }
            // The listener is replaced on every bind, so the closure always holds the alert
            // currently shown.
            itemBinding.root.setOnClickListener {
                // For an empty or malformed URL the tap does nothing: no event is recorded and the
                // listener is not called.
                if (URLUtil.isValidUrl(newsAlert.shareSiteUrl)) {
                    SavedStoriesFragment.newInstance().trackInAppBrowserOpenedStoryEvent("breaking news", newsAlert.shareSiteUrl)
                    newsAlertsListItemListener?.onNewsAlertItemSelected(newsAlert.shareSiteUrl)
                }
            }

        }
    }

}
