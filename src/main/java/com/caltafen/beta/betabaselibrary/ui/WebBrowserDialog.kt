/*
 * Shows one or more URLs as full-screen WebView pages in a dialog fragment that the user swipes
 * through, with back, forward, share, refresh, print and close controls and, in traditional mode,
 * text-to-speech reading of article text. newInstance packs the arguments, parseArguments unpacks
 * them in onViewCreated, and then a pager adapter builds one WebView per URL, tagged with that URL
 * so getCurrentBrowser can find the visible page. Each page selection stops speech, asks
 * NarratorResponseViewModel for the page's sentences, updates the arrow buttons, logs a swipe and
 * may count the view against a news-alerts meter. Speech reads articlePlainData one sentence at a
 * time, and each finished utterance starts the next. Close and destroy timings are measured from
 * the companion's tStart.
 */
package com.caltafen.beta.betabaselibrary.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintManager
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.databinding.DialogWebBrowserMobileNewBinding
import com.caltafen.beta.betabaselibrary.extension.gone
import com.caltafen.beta.betabaselibrary.extension.handleClickEvent
import com.caltafen.beta.betabaselibrary.extension.hideDialog
import com.caltafen.beta.betabaselibrary.extension.showDialog
import com.caltafen.beta.betabaselibrary.extension.visible
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.listeners.NewsAlertsBottomSheetListener
import com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.viewmodel.NarratorResponseViewModel
import com.caltafen.beta.betabaselibrary.piano.PianoNewService
import com.caltafen.beta.betabaselibrary.service.FirebaseAnalyticsService
import com.caltafen.beta.betabaselibrary.service.GoogleAnalyticsService
import com.caltafen.beta.betabaselibrary.ui.breakingnews.BreakingNewsPagesActivity
import com.caltafen.beta.betabaselibrary.util.OrientationUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.launch
import java.util.Locale
import timber.log.Timber

/**
 * Full-screen dialog whose optional callBackListener is told when the news-alerts limit alert is
 * acknowledged. The fragment is its own TextToSpeech init listener and the click listener for the
 * top-bar buttons.
 */
open class WebBrowserDialog(val callBackListener: NewsAlertsBottomSheetListener? = null) :
    DialogFragment(),
    TextToSpeech.OnInitListener,
    View.OnClickListener {


    /**
     * Start of the time spent on the current page. onCreate sets it and every page selection
     * resets it, so each swipe event reports milliseconds since the previous swipe or since
     * creation.
     */
    private var mStart: Long = 0
    /**
     * Created only in traditional mode, so every use goes through a null-safe call; onDestroy
     * stops and shuts it down.
     */
    private var textToSpeech: TextToSpeech? = null

    /**
     * Assigned in onCreateView. parseArguments reads views through it, so it must run no earlier
     * than onViewCreated.
     */
    private lateinit var viewBinding: DialogWebBrowserMobileNewBinding
    /**
     * When set before the adapter is built, the page at position 0 is handed to this transport
     * instead of loading its URL.
     */
    protected var transport: WebView.WebViewTransport? = null
    /**
     * Overwritten from the arguments by parseArguments, so a value set before the view exists does
     * not survive.
     */
    var customUserAgent: String? = null

    /**
     * True when the "hasAd" argument is set or when the first URL contains the isBrightCoveUrl
     * string. It hides the speech controls and arrows and makes the speech helpers do nothing.
     */
    private var hasContainsAd: Boolean = false
    /**
     * When true, every page selection counts against the news-alerts meter kept in
     * LocalUserPreferences.
     */
    private var performNewsAlertsPaywallCheck: Boolean = false
    var fromPaywall: Boolean = false
    /**
     * Read from the JSON that titleOverride may carry; it decides whether the video click and end
     * events are logged.
     */
    private var isAd: Boolean = false
    private var pageID: Int = 0
    /**
     * Holds either a plain title or a JSON object with PageId and isAd. It is also compared with
     * the menu_latest_news string to hide the print button.
     */
    private var titleOverride: String? = null

    /**
     * Pages in pager order. parseArguments fills it from "urls" and appends the single URL_KEY
     * value when one is present.
     */
    protected var urlList: ArrayList<String> = ArrayList()
    protected var urlShareOverrides: ArrayList<String> = ArrayList()
    /**
     * Starts as the requested first page and is later set to the page whose narration was last
     * requested.
     */
    private var startingUrlIndex: Int = 0
    var narratorConfigViewModel: NarratorResponseViewModel? = null
    /**
     * Sentences to read aloud. isFromArticleOrNews empties it on each page change, and the
     * narrator observer replaces it only with a non-empty list.
     */
    var articlePlainData: MutableList<String> = ArrayList()
    /**
     * Index into articlePlainData of the sentence being spoken. stop() resets it to 0, but pause
     * and onPause leave it unchanged.
     */
    var sentenceCounter: Int = 0
    /**
     * Set only while refreshView restores the pager position. It makes onPageSelected return
     * before logging a swipe or counting the paywall meter.
     */
    private var restoringPage: Boolean = false

    /**
     * Last path built by getReplaceUrl. It is a field, so a URL matching neither suffix string
     * returns the previous path (empty at first).
     */
    var finalUrl: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // tStart lives in the companion, so every instance shares it and the most recent onCreate
        // of any instance sets the start time for close and destroy timings.
        tStart = System.currentTimeMillis()
        mStart = System.currentTimeMillis()
        // BetaFullscreenDialog style makes the dialog fill the screen.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BetaFullscreenDialog)
    }

    companion object {

        const val URL_KEY = "url"
        /**
         * Value of mWebBrowserLaunchedFrom that marks a launch from the read-later list; it is
         * also sent as the origin of swipe events.
         */
        private const val BROWSER_SWIPE_LAUNCHED_FROM = "read later"
        private const val DURATION_KEY = "duration"
        const val IN_APP_BROWSER_CLOSED = "in_app_browser_closed"
        private const val IN_APP_BROWSER_OPENED = "in_app_browser_opened"

        /**
         * Creation time of the most recent dialog, read by onDestroy and dismissNavigateBack to
         * compute how long the browser was open.
         */
        private var tStart: Long = 0

        /**
         * Builds the dialog without a callback; fromPaywall is left out of the bundle, so
         * parseArguments reads it as false.
         */
        fun newInstance(
            urls: List<String>,
            urlShareOverrides: List<String>? = null,
            startingUrlIndex: Int,
            customUserAgent: String?,
            titleOverride: String?,
            performNewsAlertsPaywallCheck: Boolean,
            type: Boolean
        ): WebBrowserDialog {
            // Lists are copied into ArrayLists because Bundle stores only ArrayList<String>; a
            // null urlShareOverrides becomes an empty list, which turns share overrides off unless
            // urlList is also empty.
            val args = Bundle()
            args.putStringArrayList("urls", ArrayList(urls))
            args.putStringArrayList("urlShareOverrides", ArrayList(urlShareOverrides ?: ArrayList()))
            args.putString("customUserAgent", customUserAgent)
            args.putString("titleOverride", titleOverride)
            args.putInt("startingUrlIndex", startingUrlIndex)
            args.putBoolean("performNewsAlertsPaywallCheck", performNewsAlertsPaywallCheck)
            // The type flag is stored as "hasAd", which parseArguments turns into hasContainsAd.
            args.putBoolean("hasAd", type)
            return WebBrowserDialog().apply {
                arguments = args
                Timber.d("customUserAgent : $customUserAgent")
            }
        }

        /**
         * Same as the other newInstance, but it also stores fromPaywall and passes the callback to
         * the constructor. The callback is a constructor field, not an argument, so it is absent
         * from any instance built without this constructor call.
         */
        fun newInstance(
            urls: List<String>,
            urlShareOverrides: List<String>? = null,
            startingUrlIndex: Int,
            customUserAgent: String?,
            titleOverride: String?,
            performNewsAlertsPaywallCheck: Boolean,
            type: Boolean,
            fromPaywall: Boolean = false,
            callBack: NewsAlertsBottomSheetListener? = null
        ): WebBrowserDialog {
            val args = Bundle()
            args.putStringArrayList("urls", ArrayList(urls))
            args.putStringArrayList("urlShareOverrides", ArrayList(urlShareOverrides ?: ArrayList()))
            args.putString("customUserAgent", customUserAgent)
            args.putString("titleOverride", titleOverride)
            args.putInt("startingUrlIndex", startingUrlIndex)
            args.putBoolean("performNewsAlertsPaywallCheck", performNewsAlertsPaywallCheck)
            args.putBoolean("hasAd", type)
            args.putBoolean("fromPaywall", fromPaywall)
            return WebBrowserDialog(callBack).apply {
                arguments = args
                Timber.d("customUserAgent : $customUserAgent")
            }
        }

        /**
         * Origin label set by callers before showing the dialog. It decides whether an open event
         * is logged and which groups go into the close event.
         */
        var mWebBrowserLaunchedFrom: String? = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = DialogWebBrowserMobileNewBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    /**
     * Speech is stopped and the engine released before the fragment is destroyed, so no utterance
     * callback keeps running against a dead view.
     */
    override fun onDestroy() {
        textToSpeech?.stop()
        textToSpeech?.shutdown()

        narratorConfigViewModel?.resetViewModel()
        super.onDestroy()

        // The Google Analytics close event and timing report the first URL and the milliseconds
        // since tStart; they are skipped when there are no URLs, because urlList[0] would throw.
        if (urlList.size > 0) {
            val ms = System.currentTimeMillis() - tStart
            val gas = GoogleAnalyticsService.getInstance()
            gas.trackEvent("In-App Browser", "Closed", urlList[0], ms)
            gas.trackTiming("In-App Browser", "view", urlList[0], ms)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come first: it fills urlList, hasContainsAd and the other fields that everything
        // below reads, and it reaches views through viewBinding, so it needs the inflated layout.
        parseArguments()

        if (urlList.size > 0) {
            GoogleAnalyticsService.getInstance().trackEvent("In-App Browser", "Launched", urlList[0])

            // The opened event is logged only for launches not labelled "read later" or "ad
            // slide"; a null label counts as a story launch.
            if (BROWSER_SWIPE_LAUNCHED_FROM != mWebBrowserLaunchedFrom && "ad slide" != mWebBrowserLaunchedFrom) {
                trackInAppBrowserOpenedStoryEvent("story slide", urlList[0])
            }
        }

        // Speech, the narrator view model and the top-bar listeners exist only in traditional
        // mode; in other modes textToSpeech and narratorConfigViewModel stay null.
        if (LocalUserPreferences.getSharedInstance().isTraditionalMode()) {
            activity?.let {
                textToSpeech = TextToSpeech(it, this, it.getString(R.string.str_google_tts_package))
                // The view model is scoped to the activity, so it outlives this dialog; onDestroy
                // calls resetViewModel on it for that reason.
                narratorConfigViewModel = ViewModelProvider(it).get(NarratorResponseViewModel::class.java)
                viewBinding.browserTopBar.llBrowserExit.setOnClickListener(this)
                viewBinding.btnClose.setOnClickListener(
                    this
                )
                viewBinding.btnLeftArrow.setOnClickListener {
                    onBackPressed()
                }
                viewBinding.btnRightArrow.setOnClickListener {
                    onForwardPressed()
                }
                viewBinding.browserTopBar.llBrowserShare.setOnClickListener(this)
                viewBinding.browserTopBar.llBrowserSpeakerPlay.setOnClickListener(this)
                viewBinding.browserTopBar.llBrowserSpeakerPause.setOnClickListener(this)
                viewBinding.browserTopBar.llBrowserRefresh.setOnClickListener(this)
                // For non-ad pages both speaker buttons start hidden; isFromArticleOrNews shows
                // Play only when the starting page qualifies for narration.
                if (!hasContainsAd) {
                    viewBinding.browserTopBar.llBrowserSpeakerPlay.gone()
                    viewBinding.browserTopBar.llBrowserSpeakerPause.gone()
                    isFromArticleOrNews(startingUrlIndex)
                }
            }
        }

        // A new adapter is built from the parsed urlList. Subclasses can supply their own through
        // getNewPagerAdapter.
        viewBinding.browserPager?.adapter = getNewPagerAdapter()
        viewBinding.browserPager?.addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                // Runs for each newly selected page. Speech and narration data are reset first,
                // then the arrows are updated, and only after the restoringPage check come the
                // swipe event and the paywall meter.
                override fun onPageSelected(position: Int) {
                    if (LocalUserPreferences.getSharedInstance().isTraditionalMode()) {
                        // Stops the sentence chain of the old page and resets sentenceCounter
                        // before the new page's sentences are requested.
                        stop()
                        this@WebBrowserDialog.startingUrlIndex = position
                        isFromArticleOrNews(position)
                    }
                    updateNavBar(getCurrentBrowser())
                    if (restoringPage) return

                    if (urlList.size > 0) {
                        // Duration is the time since mStart, in milliseconds cast to Int. The URL
                        // is the one for the new position, and "right" is sent whichever way the
                        // user swiped.
                        BreakingNewsPagesActivity.trackInAppBrowserSwipedEvent(
                            "right",
                            BROWSER_SWIPE_LAUNCHED_FROM,
                            urlList[position],
                            (System.currentTimeMillis() - mStart).toInt()
                        )
                    }
                    mStart = System.currentTimeMillis()

                    // The meter counts every page selection, revisits included. pageCountCheck
                    // only keeps the distinct positions.
                    if (performNewsAlertsPaywallCheck) {
                        pageCountCheck.add(position)
                        if (fromPaywall) {
                            activity?.let {
                                // Example: with newsAlertsMeterCount 3 and currentNewsAlertsCount
                                // 2, this swipe raises the count to 3. The next swipe then shows
                                // the non-cancelable alert, whose OK tells the callback and closes
                                // the dialog.
                                if (LocalUserPreferences.getSharedInstance().currentNewsAlertsCount >= LocalUserPreferences.getSharedInstance().newsAlertsMeterCount) {
                                    val alertDialogBuilder = AlertDialog.Builder(it)
                                    alertDialogBuilder.setTitle(LocalUserPreferences.getSharedInstance().prefNewsAlertsTitle)
                                    alertDialogBuilder.setMessage(LocalUserPreferences.getSharedInstance().prefNewsAlertsDesc)
                                    alertDialogBuilder.setPositiveButton("OK") { _, _ ->
                                        callBackListener?.onNewsAlertDismiss()
                                        dismiss()
                                    }
                                    val alertDialog = alertDialogBuilder.create()
                                    alertDialog.setCancelable(false)
                                    alertDialog.show()
                                } else {
                                    LocalUserPreferences.getSharedInstance().currentNewsAlertsCount++
                                }
                            }
                        } else if (LocalUserPreferences.getSharedInstance().getIsHardPaywall() && !PianoNewService.isUserHaveAccess()) {
                            if (LocalUserPreferences.getSharedInstance().currentNewsAlertsCount >= LocalUserPreferences.getSharedInstance().newsAlertsMeterCount) {
                                view?.let { PianoNewService.showPaywall(it, childFragmentManager, "newsalerts") }
                            } else {
                                LocalUserPreferences.getSharedInstance().currentNewsAlertsCount++
                            }
                        }
                    }
                }
            }
        )
        // Set after the listener is attached, so the starting page can go through the same
        // selection handling.
        viewBinding.browserPager?.currentItem = startingUrlIndex

        // Print is hidden for ad content and when the title equals the menu_latest_news string.
        if (hasContainsAd ||
            titleOverride.equals(
                getString(R.string.menu_latest_news)
            )
        ) {
            viewBinding.btnPrint?.gone()
        }
        viewBinding.btnPrint?.setOnClickListener {
            // handleClickEvent runs before the print job is started.
            viewBinding.btnPrint?.handleClickEvent()
            printView()
        }
    }

    /**
     * Finds whether the page at position gets narration and, if it does, shows Play and requests
     * its sentences. Pages that do not qualify get both speaker buttons hidden.
     */
    private fun isFromArticleOrNews(position: Int) {
        // The loading dialog is shown only while the selected page is still loading; it is hidden
        // when a page reaches 100% progress, by the no-narration branch below, or in onDestroyView.
        articlePlainData = ArrayList()
        // A page with no WebView found under that URL tag counts as progress 0, so the loading
        // dialog is shown for it too.
        if ((viewBinding.browserPager?.findViewWithTag<WebView>(getCurrentUrl(position))?.progress ?: 0) < 100) {
            activity?.showDialog()
        }
        if (getCurrentUrl(position).isNotEmpty() && getIsFromAdd(position)) {
            if (!getCurrentUrl(position).contains("file://")) {
                viewBinding.browserTopBar.llBrowserSpeakerPlay.visible()
                viewBinding.browserTopBar.llBrowserSpeakerPause.gone()
                startingUrlIndex = position

                viewLifecycleOwner.lifecycleScope.launch {
                    activity?.let {
                        // Requests the story text using the pageFlipperWebBrowserDialogSpeaker
                        // format filled with the path from getReplaceUrl.
                        narratorConfigViewModel?.getHtmlResponseOfStory(
                            it,
                            String.format(
                                getString(
                                    R.string.pageFlipperWebBrowserDialogSpeaker,
                                    getReplaceUrl(
                                        getCurrentUrl(position)
                                    )
                                )
                                    .trim()
                            )
                        )
                    }
                }

                // The observer is attached right after the request is launched. It is bound to the
                // view lifecycle, so it stops delivering once the view is destroyed.
                getResponseData()
            } else {
                viewBinding.browserTopBar.llBrowserSpeakerPlay.visible()
                viewBinding.browserTopBar.llBrowserSpeakerPause.gone()
                startingUrlIndex = position

                viewLifecycleOwner.lifecycleScope.launch {
                    activity?.let {
                        narratorConfigViewModel?.getHtmlResponseOfStory(
                            it,
                            String.format(
                                getString(
                                    R.string.speakerBaseurl,
                                    getReplaceUrl(urlShareOverrides[position])
                                )
                                    .trim()
                            )
                        )
                    }
                }

                narratorConfigViewModel?.resetViewModel()
                narratorConfigViewModel?.narratorResultsResponse?.observe(
                    viewLifecycleOwner
                ) {
                    // Null or empty responses leave articlePlainData empty.
                    if (!it.isNullOrEmpty()) {
                        Timber.i(" count " + it.size)
                        articlePlainData = it
                    }
                }
            }
        } else {
            activity?.hideDialog()
            viewBinding.browserTopBar.llBrowserSpeakerPlay.gone()
            viewBinding.browserTopBar.llBrowserSpeakerPause.gone()
        }
    }

    /**
     * Resets the view model, then observes its sentence list, copying each non-empty result into
     * articlePlainData for the Play button.
     */
    private fun getResponseData() {
        narratorConfigViewModel?.resetViewModel()
        narratorConfigViewModel?.narratorResultsResponse?.observe(viewLifecycleOwner) {
            if (!it.isNullOrEmpty()) {
                articlePlainData = it
            }
        }
    }

    private fun getIsFromAdd(position: Int): Boolean {
        return getCurrentUrl(position).contains(getString(R.string.paperBaseUrl).toString()) ||
            getCurrentUrl(position).contains("file://")
    }

    private fun getReplaceUrl(url: String): String {

        Timber.i("url : $url")

        // Both branches cut the URL the same way. They differ only in which suffix string (str_com
        // or str_net) they look for.
        if (url.contains(getString(R.string.str_com))) {
            finalUrl = url.substringAfter("/").substringAfter("/").substringAfter("/")
        } else if (url.contains(getString(R.string.str_net))) {
            finalUrl = url.substringAfter("/").substringAfter("/").substringAfter("/")
        }
        Timber.i("finalUrl : $finalUrl")
        finalUrl = finalUrl.replace("showstory", "printstoryraw")

        return finalUrl
    }

    /**
     * Gives the URL at position, or "" when position is outside urlList; callers treat "" as a
     * page without narration.
     */
    private fun getCurrentUrl(position: Int): String {
        return try {
            if (position >= 0 && position < urlList.size) {
                urlList[position]
            } else {
                ""
            }
        } catch (e: IndexOutOfBoundsException) {
            ""
        }
    }

    /**
     * Open so subclasses can supply their own adapter. refreshView also calls it, so each call
     * must return a new adapter whose WebViews load their pages again.
     */
    open fun getNewPagerAdapter(): PagerAdapter {
        return WebBrowserDialogPagerAdapter(requireContext(), customUserAgent, transport, urlList)
    }

    /**
     * With a single URL the arrows move through that WebView's history. With several URLs they
     * move the pager one page, stopping at page 0.
     */
    private fun onBackPressed() {
        narratorConfigViewModel?.resetViewModel()
        if (urlList.size == 1) {
            getCurrentBrowser()?.goBack()
        } else {
            viewBinding.browserPager?.let {
                if (it.currentItem > 0) {
                    it.currentItem = it.currentItem - 1
                }
            }
        }
    }

    /**
     * Mirror of onBackPressed. Example: with 3 URLs on page 2 nothing happens, because 2 is not
     * below 3 - 1.
     */
    private fun onForwardPressed() {
        narratorConfigViewModel?.resetViewModel()
        if (urlList.size == 1) {
            getCurrentBrowser()?.goForward()
        } else {
            viewBinding.browserPager?.let {
                if (it.currentItem < urlList.size - 1) {
                    it.currentItem = it.currentItem + 1
                }
            }
        }
    }

    /**
     * Fills the fields from the fragment arguments and, for ad or video content, hides speech and
     * arrow controls and may log an ad click event.
     */
    private fun parseArguments() {
        // The list from the Bundle is used directly, and a single URL_KEY value is appended to it.
        urlList = arguments?.getStringArrayList("urls") ?: ArrayList()
        val url = arguments?.getString(URL_KEY, null)
        if (url != null) {
            urlList.add(url)
        }
        customUserAgent = arguments?.getString("customUserAgent", null)
        titleOverride = arguments?.getString("titleOverride", null)

        fromPaywall = arguments?.getBoolean("fromPaywall", false) ?: false

        // When titleOverride is JSON with PageId and isAd, both are read. Any failure, including a
        // plain title or a null, keeps titleOverride as the raw argument, and pageID and isAd keep
        // their defaults.
        try {
            pageID = Gson().fromJson(titleOverride, JsonObject::class.java).get("PageId").asInt
            isAd = Gson().fromJson(titleOverride, JsonObject::class.java).get("isAd").asBoolean
        } catch (ex: Exception) {
            titleOverride = arguments?.getString("titleOverride", null)
        }

        startingUrlIndex = arguments?.getInt("startingUrlIndex", 0) ?: 0

        performNewsAlertsPaywallCheck = arguments?.getBoolean("performNewsAlertsPaywallCheck", false) ?: false
        urlShareOverrides = arguments?.getStringArrayList("urlShareOverrides") ?: ArrayList()
        // The default of false applies when the key is missing. The ?: true applies only when the
        // fragment has no arguments at all, which makes it ad content.
        hasContainsAd = arguments?.getBoolean("hasAd", false) ?: true
        Timber.i("%s:hasAd", hasContainsAd.toString())
        if (urlList.size > 0) {
            // A first URL containing the isBrightCoveUrl string is treated as ad content even when
            // "hasAd" was false.
            if (hasContainsAd || (urlList[0].contains(getString(R.string.isBrightCoveUrl)))) {
                hasContainsAd = true
                viewBinding.browserTopBar.llBrowserSpeakerPlay?.gone()
                viewBinding.browserTopBar.llBrowserSpeakerPause?.gone()
                viewBinding.btnLeftArrow?.gone()
                viewBinding.btnRightArrow?.gone()

                // The video click event is logged only when the JSON title marked the content as
                // an ad; it carries PageId, device type, channel and platform.
                if (isAd) {
                    val webBrowserBundle = Bundle()
                    webBrowserBundle.putString("PageId", pageID.toString())
                    webBrowserBundle.putBoolean("IS_TABLET_DEVICE", OrientationUtils.getIsTabletDeviceType())
                    webBrowserBundle.putString("videoType", "BrightCove")
                    webBrowserBundle.putString("CHANNEL", getString(R.string.paperChannel))
                    webBrowserBundle.putString("platform", getString(R.string.str_android))
                    FirebaseAnalyticsService.logEvent("ad_Video_Play_Click_Details", webBrowserBundle)
                }
            }
        }
    }

    /**
     * Called on every page selection with the WebView found for the current page.
     */
    private fun updateNavBar(view: WebView?) {
        updateTitle()
        updateNavButtonState(view)
    }

    private fun updateTitle() {
        LocalUserPreferences.getSharedInstance().isTraditionalMode()
    }

    /**
     * Disabled arrows are made non-clickable and drawn at half opacity. Nothing changes when no
     * WebView is found or outside traditional mode.
     */
    private fun updateNavButtonState(view: WebView?) {
        if (view != null) {
            if (urlList.size == 1) {
                if (LocalUserPreferences.getSharedInstance().isTraditionalMode()) {
                    viewBinding.btnLeftArrow?.isClickable = view.canGoBack()
                    viewBinding.btnLeftArrow?.alpha = if (view.canGoBack()) 1.0f else 0.5f
                    viewBinding.btnRightArrow?.isClickable = view.canGoForward()
                    viewBinding.btnRightArrow?.alpha = if (view.canGoForward()) 1.0f else 0.5f
                }
            } else {
                if (LocalUserPreferences.getSharedInstance().isTraditionalMode()) {
                    // With several pages, the left arrow works on any page after the first and the
                    // right arrow on any page before the last. Each alpha is then read from the
                    // isClickable value set just before it.
                    viewBinding.btnLeftArrow?.isClickable = viewBinding.browserPager.currentItem > 0
                    viewBinding.btnLeftArrow?.alpha = if (viewBinding.btnLeftArrow.isClickable) 1.0f else 0.5f
                    viewBinding.btnRightArrow?.isClickable = viewBinding.browserPager.currentItem < urlList.size - 1
                    viewBinding.btnRightArrow?.alpha = if (viewBinding.btnRightArrow.isClickable) 1.0f else 0.5f
                }
            }
        }
    }

    /**
     * Logs the Firebase close event with the first URL and the open duration. urlList must not be
     * empty, since urlList[0] is read unconditionally.
     */
    private fun trackInAppBrowserClosedEvent(duration: Int) {
        val bundle = Bundle()
        // URLs longer than 100 characters are cut to their first 99. A 150-character URL is sent
        // as 99 characters, while a 100-character URL is sent whole.
        val url = if (urlList[0].length > 100) urlList[0].substring(0, 99) else urlList[0]
        bundle.putString(URL_KEY, url)
        bundle.putInt(DURATION_KEY, duration)

        bundle.putAll(FirebaseAnalyticsService.getEditionGroup())
        bundle.putAll(FirebaseAnalyticsService.getSessionGroup())

        // "read later" sends only its label. "ad slide" adds the section, slide and ad groups. Any
        // other label, or none, is reported as "story slide" with the section, slide and story
        // groups.
        if (mWebBrowserLaunchedFrom != null) {
            if (mWebBrowserLaunchedFrom == BROWSER_SWIPE_LAUNCHED_FROM) {
                bundle.putString("from", mWebBrowserLaunchedFrom)
                FirebaseAnalyticsService.logEvent(IN_APP_BROWSER_CLOSED, bundle)
            } else if ("ad slide" != mWebBrowserLaunchedFrom) {
                bundle.putString("from", "story slide")
                bundle.putAll(FirebaseAnalyticsService.getSectionGroup())
                bundle.putAll(FirebaseAnalyticsService.getSlideGroup())
                bundle.putAll(FirebaseAnalyticsService.getStoryGroup())
                FirebaseAnalyticsService.logEvent(IN_APP_BROWSER_CLOSED, bundle)
            } else {
                bundle.putString("from", mWebBrowserLaunchedFrom)
                bundle.putAll(FirebaseAnalyticsService.getSectionGroup())
                bundle.putAll(FirebaseAnalyticsService.getSlideGroup())
                bundle.putAll(FirebaseAnalyticsService.getAdGroup())
                FirebaseAnalyticsService.logEvent(IN_APP_BROWSER_CLOSED, bundle)
            }
        } else {
            bundle.putString("from", "story slide")
            bundle.putAll(FirebaseAnalyticsService.getSectionGroup())
            bundle.putAll(FirebaseAnalyticsService.getSlideGroup())
            bundle.putAll(FirebaseAnalyticsService.getStoryGroup())
            FirebaseAnalyticsService.logEvent(IN_APP_BROWSER_CLOSED, bundle)
        }
    }

    /**
     * Logs the Firebase open event with the given origin, the URL and the edition, section, slide,
     * story and session groups.
     */
    private fun trackInAppBrowserOpenedStoryEvent(from: String, url: String) {
        val bundle = Bundle()
        bundle.putString("from", from)
        bundle.putString(URL_KEY, url)

        bundle.putAll(FirebaseAnalyticsService.getEditionGroup())
        bundle.putAll(FirebaseAnalyticsService.getSectionGroup())
        bundle.putAll(FirebaseAnalyticsService.getSlideGroup())
        bundle.putAll(FirebaseAnalyticsService.getStoryGroup())
        bundle.putAll(FirebaseAnalyticsService.getSessionGroup())

        FirebaseAnalyticsService.logEvent(IN_APP_BROWSER_OPENED, bundle)
    }

    /**
     * Finds the visible page's WebView by its URL tag. It returns null when the pager index is
     * past urlList or no view carries that tag, such as the untagged transport page.
     */
    protected fun getCurrentBrowser(): WebView? {
        return viewBinding.browserPager?.let {
            if (urlList.size > it.currentItem) {
                it.findViewWithTag<WebView>(urlList[it.currentItem])
            } else {
                null
            }
        }
    }

    /** [getCurrentBrowser] as a property, for subclasses written against one. */
    protected val currentBrowser: WebView? @JvmName("currentBrowserProperty") get() = getCurrentBrowser()

    /**
     * If the host activity implements WebBrowserDialogDismissedListener, it is told before the
     * dialog is dismissed. Every close path ends here, including the news-alerts OK button.
     */
    override fun dismiss() {
        activity?.let {
            (it as? WebBrowserDialogDismissedListener)?.onWebBrowserDialogDismissed()
        }
        super.dismiss()
    }

    /**
     * Distinct pager positions selected while the news-alerts check is on.
     */
    var pageCountCheck = HashSet<Int>()

    interface WebBrowserDialogDismissedListener {
        fun onWebBrowserDialogDismissed()
    }

    /**
     * Stops speech and puts the controls back to Play when the dialog is paused. sentenceCounter
     * is kept, so Play resumes from the same sentence.
     */
    override fun onPause() {
        if (LocalUserPreferences.getSharedInstance().isTraditionalMode()) {
            if (!hasContainsAd) {
                textToSpeech?.stop()
                viewBinding.browserTopBar.llBrowserSpeakerPlay.visible()
                viewBinding.browserTopBar.llBrowserSpeakerPause.gone()
                viewBinding.browserTopBar.tvPlay?.text = getString(R.string.str_web_article_detail_menu_speaker)
                viewBinding.browserTopBar.imvNarrator?.setImageResource(R.drawable.ic_speaker)
                viewBinding.browserTopBar.tvPlay?.visible()
                viewBinding.browserTopBar.tvPause?.gone()
            }
        }
        super.onPause()
    }

    /**
     * On successful init it selects UK English at normal pitch and switches to the engine named by
     * str_google_tts_package if that engine is installed. A missing or unsupported language is
     * only logged, so speech may still fail later.
     */
    override fun onInit(status: Int) {
        var result = 0
        if (!hasContainsAd) {
            if (status == TextToSpeech.SUCCESS) {
                result = textToSpeech?.setLanguage(Locale.UK) ?: 0
                textToSpeech?.setPitch(1.00f)
                textToSpeech?.engines?.forEach {
                    if (it.name == getString(R.string.str_google_tts_package)) {
                        textToSpeech?.setEngineByPackageName(getString(R.string.str_google_tts_package))
                    }
                }
                if (result == TextToSpeech.LANG_MISSING_DATA ||
                    result == TextToSpeech.LANG_NOT_SUPPORTED
                ) {
                    Timber.e("The Language specified is not supported!")
                }
            } else {
                Timber.e("Initilization Failed!")
            }
        } else {
            viewBinding.browserTopBar.llBrowserSpeakerPlay?.gone()
            viewBinding.browserTopBar.llBrowserSpeakerPause?.gone()
        }
    }

    /**
     * Stops the current utterance without resetting sentenceCounter. Because onRangeStart trimmed
     * the sentence as it was spoken, the next Play resumes mid-sentence.
     */
    fun pause() {
        if (LocalUserPreferences.getSharedInstance().isTraditionalMode()) {
            if (!hasContainsAd) {
                textToSpeech?.stop()
            }
        }
    }

    /**
     * Ends narration completely: speech stops, the Play controls come back and sentenceCounter
     * returns to 0. The view work runs on the UI thread because utterance callbacks can call this
     * from the speech engine's thread.
     */
    fun stop() {
        if (LocalUserPreferences.getSharedInstance().isTraditionalMode()) {
            textToSpeech?.stop()
            requireActivity().runOnUiThread {
                viewBinding.browserTopBar.llBrowserSpeakerPlay.visible()
                viewBinding.browserTopBar.llBrowserSpeakerPause.gone()
                viewBinding.browserTopBar.tvPlay?.text = getString(R.string.str_web_article_detail_menu_speaker)
                viewBinding.browserTopBar.imvNarrator?.setImageResource(R.drawable.ic_speaker)
                viewBinding.browserTopBar.tvPlay?.visible()
                viewBinding.browserTopBar.tvPause?.gone()
            }
            sentenceCounter = 0
        }
    }

    /**
     * Speaks articlePlainData[sentenceCounter] with the "Byline:" and "Body:" labels removed and
     * queues it behind anything already speaking. It installs a listener whose onDone starts the
     * next sentence.
     */
    fun ttsSpeakCall() {
        val params = HashMap<String, String>()
        // The unstripped sentence is the utterance ID; onRangeStart strips the same labels from
        // it, so its offsets match the text actually spoken. This line is outside the try, so an
        // out-of-range sentenceCounter throws here before reaching the catch below.
        params[TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID] = articlePlainData[sentenceCounter]
        try {
            var mText = articlePlainData[sentenceCounter]
            if (mText.contains("Byline:")) {
                mText = mText.replace("Byline:", "")
            }
            if (mText.contains("Body:")) {
                mText = mText.replace("Body:", "")
            }

            textToSpeech?.speak(mText, TextToSpeech.QUEUE_ADD, params)
        } catch (e: IndexOutOfBoundsException) {
            Timber.e(e.toString())
            requireActivity().runOnUiThread {
                playIconVisible()
            }
        } catch (e: Exception) {
            Timber.e(e.toString())
            requireActivity().runOnUiThread {
                playIconVisible()
            }
        }

        // The listener is replaced on every call. Its callbacks come from the speech engine rather
        // than the UI thread, so view changes inside them go through runOnUiThread.
        textToSpeech?.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(utteranceId: String?) {
                Timber.i("onStart:$utteranceId")
            }

            // Moves to the next sentence and keeps chaining ttsSpeakCall while sentenceCounter is
            // below articlePlainData.size - 1; otherwise stop() restores Play and resets the
            // counter.
            override fun onDone(utteranceId: String?) {
                Timber.i("Done " + utteranceId)
                sentenceCounter += 1
                if (articlePlainData.size - 1 > sentenceCounter) {
                    if (sentenceCounter <= articlePlainData.size - 1) {
                        ttsSpeakCall()
                    } else {
                        sentenceCounter = 0
                        requireActivity().runOnUiThread {
                            playIconVisible()
                        }
                    }
                } else {
                    stop()
                }
            }

            override fun onError(utteranceId: String?) {
                Timber.i("onError")
            }

            // Called as each word range is about to be spoken; start is the offset into the spoken
            // text.
            override fun onRangeStart(utteranceId: String?, start: Int, end: Int, frame: Int) {
                Timber.i("range utteranceId $utteranceId")
                Timber.i("range start $start")
                Timber.i("range end $end")
                Timber.i("range frame $frame")
                super.onRangeStart(utteranceId, start, end, frame)

                // Overwrites the current sentence with its unspoken remainder, so after Pause the
                // next Play resumes from the word in progress instead of restarting the sentence.
                // A callback still in flight after a page change finds the list emptied.
                if (sentenceCounter < articlePlainData.size)
                    // Example: utterance "Body:Hello world" is spoken as "Hello world". At start 6
                    // the stored sentence becomes "world", so Pause followed by Play speaks only
                    // "world".
                    articlePlainData[sentenceCounter] = utteranceId?.replace("Byline:", "")?.replace("Body:", "")?.substring(start).toString()
            }
        })
    }

    /**
     * Handles every top-bar button and the close button, matching each by view id.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.llBrowserSpeakerPlay) {
            Timber.i("play")
            // Play works only when sentences have arrived and sentenceCounter points at one. If
            // none have arrived, non-ad pages are reloaded, which asks for the narration again.
            if (articlePlainData.isNotEmpty()) {
                if (sentenceCounter <= articlePlainData.size - 1) {
                    ttsSpeakCall()
                    pauseIconVisible()
                }
            } else {
                if (!hasContainsAd) {
                    refreshView()
                }
            }
        } else if (v?.id == R.id.llBrowserSpeakerPause) {
            pause()
            playIconVisible()
        } else if (v?.id == R.id.llBrowserRefresh) {
            // Refresh works only in traditional mode; for ad content it hides the speaker buttons
            // again before rebuilding the pages.
            if (LocalUserPreferences.getSharedInstance().isTraditionalMode()) {
                if (hasContainsAd) {
                    viewBinding.browserTopBar.llBrowserSpeakerPlay.gone()
                    viewBinding.browserTopBar.llBrowserSpeakerPause.gone()
                }
                viewBinding.browserTopBar.llBrowserRefresh.handleClickEvent()
                refreshView()
            }
        } else if (v?.id == R.id.llBrowserShare || v?.id == R.id.browser_share) {
            if (LocalUserPreferences.getSharedInstance().isTraditionalMode()) {
                if (!hasContainsAd) {
                    stop()
                }
            }
            viewBinding.browserTopBar.llBrowserShare.handleClickEvent(500)
            shareIntent()
        } else if (v?.id == R.id.llBrowserExit || v?.id == R.id.btnClose) {
            if (LocalUserPreferences.getSharedInstance().isTraditionalMode()) {
                if (!hasContainsAd) {
                    stop()
                    textToSpeech?.shutdown()
                }
                if (urlList.isNotEmpty()) {
                    if ((urlList[0].contains(getString(R.string.isBrightCoveUrl)))) {
                        if (isAd) {
                            val webBrowserBundle = Bundle()
                            webBrowserBundle.putString("PageId", pageID.toString())
                            webBrowserBundle.putBoolean("IS_TABLET_DEVICE", OrientationUtils.getIsTabletDeviceType())
                            webBrowserBundle.putString("videoType", "BrightCove")
                            webBrowserBundle.putString("CHANNEL", getString(R.string.paperChannel))
                            webBrowserBundle.putString("platform", getString(R.string.str_android))
                            FirebaseAnalyticsService.logEvent("ad_Video_End_Click_Details", webBrowserBundle)
                        }
                    }
                }
            }
            dismissNavigateBack()
        }
    }

    /**
     * Reloads every page by installing a new adapter, then returns the pager to the page that was
     * showing. restoringPage keeps that return from counting as a swipe or a paywall view.
     */
    private fun refreshView() {
        if (!hasContainsAd) {
            stop()
        }
        // The position is saved before the adapter is replaced, because the new adapter starts the
        // pager from its first page.
        val tempPost = viewBinding.browserPager?.currentItem
        viewBinding.browserPager?.adapter?.notifyDataSetChanged()
        viewBinding.browserPager?.adapter = getNewPagerAdapter()
        restoringPage = true
        viewBinding.browserPager?.currentItem = tempPost ?: 0
        restoringPage = false
    }

    /**
     * Logs the Firebase close event with the milliseconds since tStart cast to Int, then
     * dismisses, which also notifies the host activity.
     */
    private fun dismissNavigateBack() {
        trackInAppBrowserClosedEvent((System.currentTimeMillis() - tStart).toInt())
        dismiss()
    }

    /**
     * Shares the visible page's live URL unless a share override exists for every page. Example:
     * with 3 URLs and 3 overrides, page 1 shares urlShareOverrides[1]; with no overrides it shares
     * the WebView's current URL, or null if that view is not found.
     */
    private fun shareIntent() {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        var shareableUrl: String? = getCurrentBrowser()?.url
        if (urlList.size == urlShareOverrides.size) {
            shareableUrl = urlShareOverrides[viewBinding.browserPager.currentItem]
        }
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareableUrl)
        startActivity(Intent.createChooser(sharingIntent, "Share URL"))
    }

    /**
     * Shows the Pause control during speech; for ad content the controls stay hidden.
     */
    private fun pauseIconVisible() {
        if (!hasContainsAd) {
            viewBinding.browserTopBar.tvPause?.visible()
            viewBinding.browserTopBar.tvPlay?.gone()
            viewBinding.browserTopBar.llBrowserSpeakerPlay.gone()
            viewBinding.browserTopBar.llBrowserSpeakerPause.visible()
        }
    }

    /**
     * Shows Play with the play icon and label. Runs after a pause or a failed speak.
     */
    private fun playIconVisible() {
        if (!hasContainsAd) {
            viewBinding.browserTopBar.llBrowserSpeakerPause.gone()
            viewBinding.browserTopBar.llBrowserSpeakerPlay.visible()
            viewBinding.browserTopBar.tvPause?.gone()
            viewBinding.browserTopBar.imvNarrator?.setImageResource(R.drawable.ic_speaker_play)
            viewBinding.browserTopBar.tvPlay?.text = getString(R.string.str_web_article_detail_menu_speaker_play)
            viewBinding.browserTopBar.tvPlay?.visible()
        }
    }

    /**
     * Inner class so it can read the dialog's hasContainsAd flag and string resources. It keeps
     * its own reference to the URL list it was built with.
     */
    open inner class WebBrowserDialogPagerAdapter(
        val context: Context,
        private val customUserAgent: String?,
        private val transport: WebView.WebViewTransport?,
        private val urlList: ArrayList<String>
    ) : PagerAdapter() {

        /**
         * Builds the page's WebView, adds it to the pager and returns it as the page key, which
         * isViewFromObject compares by identity.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val wv = WebView(context)
            wv.id = View.generateViewId()
            // JavaScript, DOM storage, database, geolocation, file and content access are turned
            // on, and mixed content is allowed in compatibility mode. A custom user agent replaces
            // the default only when one was given.
            wv.settings?.let {
                it.javaScriptEnabled = true
                it.useWideViewPort = true
                it.domStorageEnabled = true
                it.databaseEnabled = true
                it.setGeolocationEnabled(true)
                it.allowFileAccess = true
                it.allowContentAccess = true
                it.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                customUserAgent?.let { str ->
                    it.userAgentString = str
                }
            }
            // Hides the loading dialog opened by isFromArticleOrNews once the page reaches 100%
            // progress.
            wv.webChromeClient = object : PermissionWebChromeClient(this) {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    if (newProgress == 100) {
                        context.hideDialog()
                    }
                }
            }
            // These are per-page locals held only by this page's client, so each WebView keeps its
            // own first-load record.
            var canOverrideShowReference = true
            var gettingPrintReob = ""
            wv.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // Only the first finished load is recorded
                    if (canOverrideShowReference) {
                        canOverrideShowReference = false
                        gettingPrintReob = url.orEmpty()
                    }
                }
            }

            container.addView(wv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // The transport page at position 0 is returned before any URL is loaded or tag set, so
            // the transport's owner fills it, and tag lookups do not find it.
            if (position == 0 && transport != null) {
                transport.webView = wv
                return wv
            } else {
                var url = urlList[position]
                // URLs containing "share.example" get fromApp=true appended as a query parameter,
                // with Uri.Builder handling the encoding.
                if (url.contains("share.example")) {
                    url = Uri.parse(url).buildUpon()
                        .appendQueryParameter("fromApp", "true").build().toString()
                }
                // Every load sends a HideChrome: true header.
                if (hasContainsAd) {
                    wv.loadUrl(
                        url,
                        mapOf("HideChrome" to "true")
                    )
                } else {
                    // The fields query for SubTitle and FlippAd is added only when the
                    // paperChannel string is "1" and traditional mode is on, and it is added with
                    // "?" whatever query the URL already has.
                    if (getString(R.string.paperChannel) == "1") {
                        if (LocalUserPreferences.getSharedInstance().isTraditionalMode()) {
                            wv.loadUrl("$url?fields=SubTitle%2CFlippAd", mapOf("HideChrome" to "true"))
                        } else {
                            wv.loadUrl(
                                url,
                                mapOf("HideChrome" to "true")
                            )
                        }
                    } else {
                        wv.loadUrl(
                            url,
                            mapOf("HideChrome" to "true")
                        )
                    }
                }
            }
            // The tag is the original list URL, not the one with fromApp added, so
            // getCurrentBrowser can find the page from urlList.
            wv.tag = urlList[position]
            return wv
        }

        /**
         * Only detaches the view; the WebView itself is not destroyed here.
         */
        override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
            container.removeView(view as View)
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        /**
         * Page count follows the list passed in at construction.
         */
        override fun getCount(): Int {
            return urlList.size
        }
    }

    /**
     * Hides the loading dialog in case no page reached 100% before the view went away.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        requireContext().hideDialog()
    }

    /**
     * Prints the visible page; nothing happens when no WebView is found for it.
     */
    private fun printView() {
        getCurrentBrowser()?.let { createWebPrintJob(it) }
    }

    /**
     * Starts a system print job for the WebView with default attributes and a name of the app name
     * plus the current milliseconds; any exception is logged and the print is dropped.
     */
    private fun createWebPrintJob(webView: WebView) {
        try {
            activity?.let {
                val printManager = it.getSystemService(Context.PRINT_SERVICE) as? PrintManager
                printManager?.let { manager ->
                    val jobName = it.getString(R.string.app_name) + " Document " + System.currentTimeMillis()
                    val printAdapter = webView.createPrintDocumentAdapter(jobName)
                    manager.print(jobName, printAdapter, PrintAttributes.Builder().build())
                }
            }
        } catch (e: Exception) {
            Timber.e("Exception :: createWebPrintJob " + e.message)
        }
    }
}
