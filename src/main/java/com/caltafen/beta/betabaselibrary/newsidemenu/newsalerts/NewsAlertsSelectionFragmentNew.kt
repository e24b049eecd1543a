/*
 * Shows the breaking-news list screen. When the view is created, it schedules the list to be
 * filled from NewsAlertService one second later. It also notes whether unread news existed, stamps
 * the time the user viewed alerts, and logs an "opened" event. onPause logs a "closed" event with
 * the time elapsed since the view was created. Selecting an item opens every alert URL in the web
 * viewer at the chosen position and pops this fragment off the back stack.
 */
package com.caltafen.beta.betabaselibrary.newsidemenu.newsalerts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.databinding.NewsAlertsSelectionFragmentBinding
import com.caltafen.beta.betabaselibrary.modellocal.BreakingNewsItem
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.service.FirebaseAnalyticsService
import com.caltafen.beta.betabaselibrary.service.NewsAlertService

import java.util.ArrayList
import java.util.Date
import java.util.Timer

class NewsAlertsSelectionFragmentNew: Fragment(), NewsAlertListItemNew.NewsAlertsListItemListener {

    /**
     * Set once per view creation, in milliseconds. Each later onPause measures from this value, so
     * after a resume the reported duration includes earlier visible time.
     */
    private var mStartTime = 0L
    private lateinit var viewBinding: NewsAlertsSelectionFragmentBinding
    private var wasBadgedOnOpen = false
    var timer: Timer? = null
    private val BADGE_KEY = "badge"

    private val BREAKING_NEWS_OPENED = "breaking_news_opened"
    private val BREAKING_NEWS_CLOSED = "breaking_news_closed"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewBinding = NewsAlertsSelectionFragmentBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mStartTime = System.currentTimeMillis()

        val newsAlerts: MutableList<BreakingNewsItem> = ArrayList()
        // The list stays empty for the first 1000 ms, because the adapter is attached only inside
        // the delayed runnable.
        refreshNewsAlerts()

        // This is read before the viewed date is updated on the next line, so the badge flag
        // describes the state at opening.
        wasBadgedOnOpen = NewsAlertService.isUnreadRecentNews()

        LocalUserPreferences.getSharedInstance().setUserViewedNewsAlertDate(Date())

        viewBinding.newsAlertsSwipeRefreshContainer?.let {
            it.isRefreshing = false
        }
        BetaBaseApplication.mInstance.setBreakingNewsScreen(activity, javaClass.simpleName)
        trackBreakingNewsNavigationEvent(BREAKING_NEWS_OPENED, null)
    }


    override fun onPause() {
        super.onPause()
        // The duration is in milliseconds. toInt stays exact up to Int.MAX_VALUE, 2,147,483,647
        // ms, which is about 24.8 days.
        val duration = System.currentTimeMillis() - mStartTime
        timer?.let {
            it.cancel()
            it.purge()
        }
        trackBreakingNewsNavigationEvent(BREAKING_NEWS_CLOSED, duration.toInt())
    }

    private fun refreshNewsAlerts() {
        // If the fragment has no view yet, nothing is posted. Otherwise the runnable runs on the
        // main thread after 1000 ms.
        view?.postDelayed(Runnable {
            kotlin.run {
                // A null service list is shown as an empty list.
                val newsAlerts = NewsAlertService.breakingNewsListItems ?: ArrayList()

                viewBinding.newsAlertsList?.let {
                    it.layoutManager = LinearLayoutManager(activity)
                    // Each refresh builds a new adapter over the current service list, with this
                    // fragment as the tap listener.
                    it.adapter = NewNewsAlertsListAdapter(newsAlerts, this)
                }
                viewBinding.newsAlertsList?.let {
                    it.requestLayout()
                }

                viewBinding.newsAlertsSwipeRefreshContainer?.let {
                    it.isRefreshing = false
                }

            }

        }, 1000)

    }

    /**
     * Rebuilds the URL list from the service's current items, in order, and opens at the first
     * match. For example, with URLs [a, b, c], selecting b gives index 1. If the URL is not in the
     * list, indexOf returns -1.
     */
    override fun onNewsAlertItemSelected(url: String) {
        val storyList: MutableList<String> = ArrayList()
        val breakingNewsListItems = NewsAlertService.breakingNewsListItems

        breakingNewsListItems?.let {
            for (breakingNewsItem in it) {
                storyList.add(breakingNewsItem.shareSiteUrl)
            }
        }
        val overrideUrls = NewsAlertService.urlShareOverrides
        BetaBaseApplication.openWebUrls(context, storyList, overrideUrls, storyList.indexOf(url), true, "News Alerts", true, false)
        // Removes this screen after the web viewer is opened.
        fragmentManager?.popBackStack()
    }

    /*
     *  Firebase events
     */
    private fun trackBreakingNewsNavigationEvent(eventTag: String, duration: Int?) {
        // "badge" is added only for the opened event, and "duration" only when one is given, which
        // is the closed event. Edition and session values are added to both.
        val bundle = Bundle().apply {
            if (eventTag == BREAKING_NEWS_OPENED) { putBoolean(BADGE_KEY, wasBadgedOnOpen)}
            duration?.let { putInt("duration", it) }
            putAll(FirebaseAnalyticsService.getEditionGroup())
            putAll(FirebaseAnalyticsService.getSessionGroup())
        }
        FirebaseAnalyticsService.logEvent(eventTag, bundle)
    }

    companion object {
        /**
         * @return A new instance of NewsAlertsSelectionFragmentNew.
         */
        @JvmStatic
        fun newInstance(): NewsAlertsSelectionFragmentNew {
            // The fragment takes no arguments, so its state starts at the field defaults.
            return NewsAlertsSelectionFragmentNew()
        }
    }
}
