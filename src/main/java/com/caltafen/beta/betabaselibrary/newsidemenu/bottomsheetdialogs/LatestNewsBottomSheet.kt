/*
 * Shows the latest breaking-news alerts as a grid inside a bottom sheet and logs analytics events
 * when the sheet opens and closes. onViewCreated reads the paywall flag, schedules
 * refreshNewsAlerts, records whether unread news existed, marks the alerts as viewed, and logs the
 * opened event. refreshNewsAlerts fills the list one second later, using one column in portrait
 * and two in landscape, and onConfigurationChanged changes the column count on rotation. Tapping
 * an item sends every item's share URL and the tapped item's index to the app's web viewer, with
 * this sheet as its listener. onPause logs the closed event with the time elapsed since opening.
 */
package com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.databinding.BottomSheetLatestNewsBinding
import com.caltafen.beta.betabaselibrary.extension.gone
import com.caltafen.beta.betabaselibrary.extension.visible
import com.caltafen.beta.betabaselibrary.modellocal.BreakingNewsItem
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.newsidemenu.BaseBottomSheetDialogFragment
import com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.listeners.NewsAlertsBottomSheetListener
import com.caltafen.beta.betabaselibrary.newsidemenu.newsalerts.NewNewsAlertsListAdapter
import com.caltafen.beta.betabaselibrary.newsidemenu.newsalerts.NewsAlertListItemNew
import com.caltafen.beta.betabaselibrary.service.FirebaseAnalyticsService
import com.caltafen.beta.betabaselibrary.service.NewsAlertService
import timber.log.Timber
import java.util.Date
import java.util.Timer

class LatestNewsBottomSheet : BaseBottomSheetDialogFragment(),
    NewsAlertListItemNew.NewsAlertsListItemListener, NewsAlertsBottomSheetListener {

    private lateinit var viewBinding: BottomSheetLatestNewsBinding
    /**
     * Overwritten in onViewCreated from the "fromPaywall" argument, so it is false unless that
     * argument says otherwise.
     */
    var fromPaywall: Boolean = false

    var root: View? = null
    /**
     * Cancelled and purged in onPause whenever it is set.
     */
    var timer: Timer? = null
    private val BADGE_KEY = "badge"
    private val BREAKING_NEWS_OPENED = "breaking_news_opened"
    private val BREAKING_NEWS_CLOSED = "breaking_news_closed"
    /**
     * Read before the viewed date is updated, so it reflects the unread state from before this
     * opening.
     */
    private var wasBadgedOnOpen: Boolean = false
    /**
     * Set in onViewCreated only, so each onPause measures from that point even if the sheet pauses
     * more than once.
     */
    private var mStartTime: Long = 0

    companion object {
        @JvmStatic
        fun newInstance(): LatestNewsBottomSheet {
            // Sets no arguments, so fromPaywall is read back as false.
            return LatestNewsBottomSheet()
        }

        @JvmStatic
        fun newInstance(fromPaywall: Boolean): LatestNewsBottomSheet {
            val latestNewsBottomSheet = LatestNewsBottomSheet()
            // Set the paywall flag to the arguments
            val args = Bundle()
            args.putBoolean("fromPaywall", fromPaywall)
            latestNewsBottomSheet.arguments = args
            return latestNewsBottomSheet
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // inflate view
        viewBinding = BottomSheetLatestNewsBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.bottomsheetAppbar.tvToolbarTitle?.text = getString(R.string.menu_latest_news)
        viewBinding.bottomsheetAppbar.ivClose?.setOnClickListener { dismiss() }


        // The key must match the one written in newInstance, and missing arguments give false.
        fromPaywall =  arguments?.getBoolean("fromPaywall", false) ?: false

        val list = ArrayList<Any>()


        // The view already exists at this point, so the delayed fill gets posted.
        refreshNewsAlerts()

        // Track badges
        wasBadgedOnOpen = NewsAlertService.isUnreadRecentNews()

        // Update last view date
        LocalUserPreferences.getSharedInstance().setUserViewedNewsAlertDate(Date())
        // Clearing the dot and setting the viewed date come after wasBadgedOnOpen is captured,
        // keeping the badge check on the state from before opening.
        LocalUserPreferences.getSharedInstance().setShowDot(false)

        // Track current screen
        BetaBaseApplication.mInstance.setBreakingNewsScreen(activity, javaClass.simpleName)

        mStartTime = System.currentTimeMillis()
        // The opened event carries the badge flag and has no duration.
        trackBreakingNewsNavigationEvent(BREAKING_NEWS_OPENED, null)
    }

    override fun onNewsAlertItemSelected(url: String) {
        // Collects share URLs in the service's list order, so an index here matches the item's
        // position.
        val cloudImageNames = ArrayList<String>()


        val newsAlertsItems: List<BreakingNewsItem>? = NewsAlertService.getBreakingNewsListItems()
        if (newsAlertsItems != null) {
            for (item in newsAlertsItems) {
                cloudImageNames.add(item.shareSiteUrl)
            }
        }


        val shareOverridesMap = NewsAlertService.getUrlShareOverrides()

        // The start index is the tapped URL's position. For example, with URLs a, b and c, tapping
        // b gives 1, and a URL that is not in the list gives -1.
        BetaBaseApplication.openNewsAlertsWebUrls(
            context,
            cloudImageNames,
            shareOverridesMap,
            cloudImageNames.indexOf(url),
            true,
            getString(R.string.menu_latest_news),
            true,
            false,
            fromPaywall,
            this
        )
    }


    /**
     * Only the opened event gets the badge flag, and a duration is added only when one is passed.
     * Edition and session groups are merged last, so their keys overwrite any keys with the same
     * name.
     */
    private fun trackBreakingNewsNavigationEvent(tag: String, duration: Int?) {
        val eventBundle = Bundle()


        if (tag == BREAKING_NEWS_OPENED) {
            eventBundle.putBoolean(BADGE_KEY, wasBadgedOnOpen)
        }

        duration?.let { eventBundle.putInt("duration", it) }

        eventBundle.putAll(FirebaseAnalyticsService.getEditionGroup())
        eventBundle.putAll(FirebaseAnalyticsService.getSessionGroup())

        FirebaseAnalyticsService.logEvent(tag, eventBundle)
    }

    override fun onPause() {
        super.onPause()
        // Elapsed milliseconds since onViewCreated, sent as an Int in the closed event.
        val durationMillis = System.currentTimeMillis() - mStartTime
        timer?.let {
            it.cancel()
            it.purge()
        }
        trackBreakingNewsNavigationEvent(BREAKING_NEWS_CLOSED, durationMillis.toInt())
    }

    private fun refreshNewsAlerts() {
        // The list is filled one second after the call, only if the view exists when the call is
        // made and the sheet is still added when the task runs. The loader stays up until then.
        view?.postDelayed({
            // Skips the fill if the sheet was removed during the one-second delay.
            if (!isAdded) return@postDelayed

            loaderViewVisible()
            viewBinding.tvNoRecords?.let {
                it.gone()
            }
            var newsAlertsItems: List<BreakingNewsItem>? = NewsAlertService.getBreakingNewsListItems()
            // A null list is treated as empty and goes to the no-records branch.
            if (newsAlertsItems == null) newsAlertsItems = ArrayList()
            Timber.d("latest_news count :" + newsAlertsItems.size)
            if (newsAlertsItems.isNotEmpty()) {
                // Stores the first item's date as a string, which relies on the service's
                // ordering.
                LocalUserPreferences.getSharedInstance()
                    .showOpenedDate = newsAlertsItems[0].getBreakingNewsDate().toString()

                viewBinding.newsAlertsList?.let {
                    viewBinding.llLoader?.let { it1 ->
                        it1.gone()
                    }
                    // Reverses loaderViewVisible once there is data to show.
                    viewBinding.newsAlertsList!!.visible()

                    // Two columns in landscape, one otherwise, matching onConfigurationChanged.
                    val orientation = it.resources.configuration.orientation
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        viewBinding.newsAlertsList?.setLayoutManager(GridLayoutManager(requireContext(), 2))
                    } else {
                        viewBinding.newsAlertsList?.setLayoutManager(GridLayoutManager(requireContext(), 1))
                    }

                    it.adapter = NewNewsAlertsListAdapter(newsAlertsItems, this@LatestNewsBottomSheet)
                }
                viewBinding.newsAlertsList?.requestLayout()

            } else {
                // The loader container stays visible while its progress bar is hidden and the
                // empty-state text is shown.
                loaderViewVisible()
                viewBinding.pbLoader?.let {
                    it.gone()
                }
                viewBinding.tvNoRecords?.let {
                    it.visible()
                }
                viewBinding.tvNoRecords?.text = context?.getString(R.string.str_no_latestnews_found)
            }
        }, 1000)
    }

    /**
     * Runs at the start of each fill, so the list stays hidden until a branch decides what to
     * show.
     */
    private fun loaderViewVisible() {
        viewBinding.llLoader?.let {
            it.visible()
        }
        viewBinding.newsAlertsList?.let {
            it.gone()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Orientations other than landscape and portrait leave the current layout manager in
        // place.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //landscape
            Timber.i("landscape")
            viewBinding.newsAlertsList?.setLayoutManager(GridLayoutManager(requireContext(), 2))
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //portrait
            Timber.i("portrait")
            viewBinding.newsAlertsList?.setLayoutManager(GridLayoutManager(requireContext(), 1))
        }
    }

    /**
     * Closes this sheet when the listener callback fires.
     */
    override fun onNewsAlertDismiss() {
        dismiss()
    }


}
