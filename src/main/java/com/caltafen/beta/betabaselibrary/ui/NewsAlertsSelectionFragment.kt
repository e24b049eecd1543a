/*
 * Shows the breaking-news list in a RecyclerView inside a swipe-to-refresh container and opens the
 * web viewer when an item is tapped. onViewCreated loads the list, records whether the unread
 * badge was showing, stamps the viewed date and logs an "opened" analytics event. onResume and
 * onPause bracket the visible period, and onPause logs a "closed" event with its length in
 * milliseconds. Every list load, whether initial or from a swipe, goes through refreshNewsAlerts.
 */
package com.caltafen.beta.betabaselibrary.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.databinding.FragmentNewsAlertsSelectionBinding
import com.caltafen.beta.betabaselibrary.modellocal.BreakingNewsItem
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.service.FirebaseAnalyticsService
import com.caltafen.beta.betabaselibrary.service.NewsAlertService
import java.util.ArrayList
import java.util.Date
import java.util.Timer

class NewsAlertsSelectionFragment : Fragment(),
    NewsAlertListItem.NewsAlertsListItemListener {
    /**
     * Must be read before the viewed date is written in onViewCreated, and only the "opened" event
     * reports it.
     */
    val ARGUMENT_WAS_BADGED = "was_badged_on_start"
    private lateinit var viewBinding: FragmentNewsAlertsSelectionBinding
    private val BADGE_KEY = "badge"
    private val BREAKING_NEWS_OPENED = "breaking_news_opened"
    private val BREAKING_NEWS_CLOSED = "breaking_news_closed"
    private var wasBadgedOnOpen: Boolean = false

    /**
     * Set on every resume, so each "closed" event measures only the latest visible stretch. For
     * example, resuming at 10,000 ms and pausing at 14,500 ms logs a duration of 4500.
     */
    private var mStartTime: Long = 0

    var timer: Timer? = null

    companion object {
        @JvmStatic
        fun newInstance() =
            NewsAlertsSelectionFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout
        viewBinding = FragmentNewsAlertsSelectionBinding.inflate(inflater, container, false)

        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val list: MutableList<Any> = ArrayList()

        refreshNewsAlerts()

        viewBinding.newsAlertsSwipeRefreshContainer?.let {
            it.setOnRefreshListener{
                refreshNewsAlerts()
            }
        }

        // Captured before setUserViewedNewsAlertDate runs, so it reflects the state on arrival
        // rather than after this visit is recorded.
        wasBadgedOnOpen = NewsAlertService.isUnreadRecentNews()

        LocalUserPreferences.getSharedInstance().setUserViewedNewsAlertDate(Date())

        BetaBaseApplication.mInstance.setBreakingNewsScreen(activity, this::class.java.getSimpleName())

        trackBreakingNewsNavigationEvent(BREAKING_NEWS_OPENED, null)
    }

    override fun onResume() {
        super.onResume()
        mStartTime = System.currentTimeMillis()
    }

    override fun onPause() {
        super.onPause()
        val endTime = System.currentTimeMillis() - this.mStartTime

        if (timer != null) {
            timer!!.cancel()
            timer!!.purge()
        }

        trackBreakingNewsNavigationEvent(BREAKING_NEWS_CLOSED, endTime.toInt())
    }

    private fun refreshNewsAlerts() {
        viewBinding.newsAlertsSwipeRefreshContainer?.isRefreshing = true
        // The data is read after a fixed 1000 ms wait. If the view is already gone, nothing is
        // posted and the spinner stays on.
        view?.postDelayed({
            // A null result from the service becomes an empty list, so the adapter always gets a
            // list.
            val list: List<BreakingNewsItem> = NewsAlertService.getBreakingNewsListItems() ?: arrayListOf()

            viewBinding.newsAlertsList?.let {
                it.layoutManager = LinearLayoutManager(activity)
                // Each refresh builds a fresh adapter with this fragment as the tap listener.
                it.adapter = NewsAlertsListAdapter(list, this)
                it.requestLayout()
            }
            viewBinding.newsAlertsSwipeRefreshContainer?.isRefreshing = false
        }, 1000L) // Delay in milliseconds
    }

    override fun onNewsAlertItemSelected(url: String) {
        val urlsArrayList: ArrayList<String> = ArrayList()

        val list = NewsAlertService.getBreakingNewsListItems()
        list?.let {
            for (s in it) {
                urlsArrayList.add(s.shareSiteUrl);
            }
        }
        val urlShareOverrides = NewsAlertService.getUrlShareOverrides()

        // Opens every current alert URL, in list order, starting at the tapped one. For example,
        // with URLs [a, b, c] a tap on b starts at index 1. If the list no longer contains the
        // URL, indexOf gives -1.
        BetaBaseApplication.openWebUrls(context,
            urlsArrayList,
            urlShareOverrides,
            urlsArrayList.indexOf(url),
            true,
            "News Alerts",
            true,
            false)
    }

    private fun trackBreakingNewsNavigationEvent(eventTag: String?, duration: Int?) {
        val params = Bundle()

        // The badge flag is added only for the "opened" event, and a duration only when one is
        // passed, which happens only from onPause. The edition and session groups are merged into
        // every event.
        if (eventTag == BREAKING_NEWS_OPENED) {
            params.putBoolean(BADGE_KEY, wasBadgedOnOpen)
        }

        duration?.let { params.putInt("duration", it) }

        params.putAll(FirebaseAnalyticsService.getEditionGroup())
        params.putAll(FirebaseAnalyticsService.getSessionGroup())

        FirebaseAnalyticsService.logEvent(eventTag, params)
    }
}
