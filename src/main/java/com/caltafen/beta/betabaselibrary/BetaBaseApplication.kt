package com.caltafen.beta.betabaselibrary

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.WebSettings
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Configuration
import com.caltafen.beta.betabaselibrary.config.AppConfig
import com.caltafen.beta.betabaselibrary.config.WebServiceConfig
import com.caltafen.beta.betabaselibrary.data.database.RoomDataSource
import com.caltafen.beta.betabaselibrary.modellocal.DaoMaster
import com.caltafen.beta.betabaselibrary.modellocal.DaoSession
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.listeners.NewsAlertsBottomSheetListener
import com.caltafen.beta.betabaselibrary.piano.PianoNewService
import com.caltafen.beta.betabaselibrary.service.ArticleDownloadService
import com.caltafen.beta.betabaselibrary.service.BetaGoogleDriveService
import com.caltafen.beta.betabaselibrary.service.EditionLoadService
import com.caltafen.beta.betabaselibrary.service.EditionLocalService
import com.caltafen.beta.betabaselibrary.service.EditionManager
import com.caltafen.beta.betabaselibrary.service.ManifestExtractService
import com.caltafen.beta.betabaselibrary.service.ObituariesService
import com.caltafen.beta.betabaselibrary.service.ThumbnailService
import com.caltafen.beta.betabaselibrary.service.api.APIClientManager
import com.caltafen.beta.betabaselibrary.service.api.AccountApiClient
import com.caltafen.beta.betabaselibrary.service.api.AuthApiClient
import com.caltafen.beta.betabaselibrary.service.api.BreakingNewsApiClient
import com.caltafen.beta.betabaselibrary.service.api.EditionApiClient
import com.caltafen.beta.betabaselibrary.service.api.FeedbackApiClient
import com.caltafen.beta.betabaselibrary.service.paper.PaperRemoteService
import com.caltafen.beta.betabaselibrary.service.FirebaseAnalyticsService
import com.caltafen.beta.betabaselibrary.service.NewEditionService
import com.caltafen.beta.betabaselibrary.service.NewsAlertStoryCreatorService
import com.caltafen.beta.betabaselibrary.service.ReachabilityService
import com.caltafen.beta.betabaselibrary.service.paper.PaperCoordinator
import com.caltafen.beta.betabaselibrary.service.savedstories.SavedStoriesService
import com.caltafen.beta.betabaselibrary.ui.WebBrowserDialog
import com.caltafen.beta.betabaselibrary.ui.dialogs.MessageDialogFragment
import com.caltafen.beta.betabaselibrary.ui.onboarding.OnboardingActivity
import com.caltafen.beta.betabaselibrary.ui.paper.PaperStoryBrowserDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.urbanairship.UAirship
import timber.log.Timber
import java.lang.ref.WeakReference
import java.util.Date

/**
 * The application: sets up the shared services on start, keeps track of the activity in the
 * foreground and offers the app-wide entry points (startup routing, mode switches, the in-app
 * browser, the loading status dialog and the analytics screen names).
 */
class BetaBaseApplication : Application(), Application.ActivityLifecycleCallbacks, Configuration.Provider {

    /** The activity that was resumed last; null once it pauses. */
    var currentForegroundActivity: Activity? = null

    lateinit var daoSession: DaoSession

    override fun onCreate() {
        super.onCreate()
        mInstance = this
        appApplicationContext = applicationContext

        if (BuildConfig.DEBUG) {
            Timber.plant(Timber.DebugTree())
        }
        registerActivityLifecycleCallbacks(this)

        LocalUserPreferences.initSharedInstance(this)
        ReachabilityService.init(this)

        appConfig = buildAppConfig()

        daoSession = DaoMaster(DaoMaster.DevOpenHelper(this, DATABASE_NAME).writableDb).newSession()
        EditionLocalService.init(daoSession)
        EditionLoadService.init(this)
        ThumbnailService.init(this)
        ManifestExtractService.init(this)
        ArticleDownloadService.init(this)
        ObituariesService.init(this)
        val apiClientManager = APIClientManager.getSharedInstance()
        AuthApiClient.initSharedInstance(this, apiClientManager)
        AccountApiClient.initSharedInstance(this, apiClientManager)
        FeedbackApiClient.initSharedInstance(this, apiClientManager)
        EditionApiClient.initSharedInstance(this, apiClientManager, AuthApiClient.getSharedInstance())
        BreakingNewsApiClient.initSharedInstance(this, apiClientManager)
        EditionManager.initWithConfig(appConfig, this, daoSession)
        NewsAlertStoryCreatorService.initWithConfig(daoSession, this)
        NewEditionService.init(this)
        RoomDataSource.initializeDb(this)
        PaperRemoteService.initialize(this)
        BetaGoogleDriveService.initialize(this, null)
        SavedStoriesService.init(this)

        fetch = Fetch.Impl.getInstance(
            FetchConfiguration.Builder(this)
                .setDownloadConcurrentLimit(FETCH_CONCURRENT_DOWNLOADS)
                .build()
        )

        UAirship.takeOff(this)

        // A returning user signed in before; a first start initialises Piano at the end of
        // onboarding instead.
        if (LocalUserPreferences.getSharedInstance().hasDoneOnboarding()) {
            PianoNewService.initPiano(this)
        }

        if (PaperCoordinator.isTraditionalModeAvailable(this)
            && LocalUserPreferences.getSharedInstance().isTraditionalMode) {
            PaperCoordinator.start(this)
        }
    }

    private fun buildAppConfig(): AppConfig {
        val config = AppConfig()
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        config.versionName = packageInfo.versionName ?: ""
        @Suppress("DEPRECATION")
        config.versionCode = packageInfo.versionCode
        config.brandColor = getColor(R.color.colorBrand)
        config.fontAppRegular = getFont(FONT_REGULAR)
        config.fontAppBold = getFont(FONT_BOLD)
        config.fontAppExtraBold = getFont(FONT_EXTRA_BOLD)
        config.fontAppBlack = getFont(FONT_BLACK)
        config.fontAppGlyphs = getFont(FONT_GLYPHS)
        config.webServiceConfig = WebServiceConfig(
            getString(R.string.tenantID),
            getString(R.string.webServiceRoot),
            getString(R.string.webServiceRootPreview),
            getString(R.string.medium)
        )
        return config
    }

    /**
     * WorkManager starts on first use with this configuration (the launcher enqueues the Piano
     * page config work), not from a manifest provider. The app runs in its package's process,
     * named here rather than read from the application info, which the host leaves without one
     * once the manifest carries meta-data.
     */
    override fun getWorkManagerConfiguration(): Configuration =
        Configuration.Builder()
            .setMinimumLoggingLevel(if (BuildConfig.DEBUG) Log.DEBUG else Log.INFO)
            .setDefaultProcessName(packageName)
            .build()

    // region Foreground activity tracking
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        currentForegroundActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
        if (currentForegroundActivity === activity) {
            currentForegroundActivity = null
        }
    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
    // endregion

    // region Analytics
    fun trackNewsSlideErrorEvent(errorType: String, errorMessage: String?) {
        val params = Bundle()
        params.putString(PARAM_ERROR_TYPE, errorType)
        params.putString(PARAM_ERROR_MESSAGE, errorMessage ?: "")
        params.putAll(FirebaseAnalyticsService.getSessionGroup())
        FirebaseAnalyticsService.logEvent(EVENT_APP_ERROR, params)
    }

    private fun setScreen(activity: Activity?, screenName: String, screenClass: String) {
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, activity?.javaClass?.simpleName ?: screenClass)
        params.putString(PARAM_SCREEN_SOURCE, screenClass)
        params.putAll(FirebaseAnalyticsService.getSessionGroup())
        FirebaseAnalyticsService.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params)
    }

    fun setSettingsScreen(activity: Activity?, screenClass: String) = setScreen(activity, "Settings", screenClass)

    fun setVideoPlayerScreen(activity: Activity?, screenClass: String) = setScreen(activity, "Video Player", screenClass)

    fun setBreakingNewsScreen(activity: Activity?, screenClass: String) = setScreen(activity, "News Alerts", screenClass)

    fun setEditionSelectionScreen(activity: Activity?, screenClass: String) = setScreen(activity, "Edition Selection", screenClass)

    fun setReadLaterScreen(activity: Activity?, screenClass: String) = setScreen(activity, "Read Later", screenClass)

    fun setStorySlideScreen(activity: Activity?, screenClass: String) = setScreen(activity, "Story Slide", screenClass)

    fun setVendorScreen(activity: Activity?, screenClass: String, currentScreen: String) =
        setScreen(activity, "Vendor: $currentScreen", screenClass)

    fun setCollectionDetailScreen(activity: Activity?, screenClass: String, vendorName: String, collectionName: String) =
        setScreen(activity, "Collection: $vendorName - $collectionName", screenClass)

    fun getEditionGroup(): Bundle = FirebaseAnalyticsService.getEditionGroup()

    fun getSectionGroup(): Bundle = FirebaseAnalyticsService.getSectionGroup()

    fun getSlideGroup(): Bundle = FirebaseAnalyticsService.getSlideGroup()

    fun getStoryGroup(): Bundle = FirebaseAnalyticsService.getStoryGroup()

    fun getAdGroup(): Bundle = FirebaseAnalyticsService.getAdGroup()

    fun getSessionGroup(): Bundle = FirebaseAnalyticsService.getSessionGroup()

    fun logEvent(name: String, params: Bundle) = FirebaseAnalyticsService.logEvent(name, params)
    // endregion

    companion object {
        private const val DATABASE_NAME = "beta-db"
        private const val FETCH_CONCURRENT_DOWNLOADS = 3
        private const val FONT_REGULAR = "app-regular"
        private const val FONT_BOLD = "app-bold"
        private const val FONT_EXTRA_BOLD = "app-extrabold"
        private const val FONT_BLACK = "app-black"
        private const val FONT_GLYPHS = "project-beta"
        private const val EVENT_APP_ERROR = "app_error"
        private const val PARAM_ERROR_TYPE = "error_type"
        private const val PARAM_ERROR_MESSAGE = "error_message"
        private const val PARAM_SCREEN_SOURCE = "screen_source"
        private const val WEB_BROWSER_TAG = "WebBrowserDialog"

        /** Local broadcast asking the status-dialog activity in front to show a loading message. */
        const val INTENT_DISPLAY_LOADING_STATUS = "INTENT_DISPLAY_LOADING_STATUS"
        /** App-wide broadcasts that MessageDialogFragment listens to. */
        const val INTENT_LOADING_STATUS_MESSAGE = "INTENT_LOADING_STATUS_MESSAGE"
        const val INTENT_DISMISS_LOADING_STATUS = "INTENT_DISMISS_LOADING_STATUS"
        const val EXTRA_LOADING_STATUS_MESSAGE = "EXTRA_LOADING_STATUS_MESSAGE"

        /** Deep-link extra carrying a news alert id (from a push notification). */
        const val EXTRA_NEWS_ALERT_ID = "newsAlertId"
        const val EXTRA_ARTICLE_ID = "articleId"
        const val EXTRA_SECTION_ID = "sectionId"
        const val EXTRA_EDITION_ID = "editionId"

        lateinit var mInstance: BetaBaseApplication

        /** Set by a notification deep link; the main activity opens it on resume and clears it. */
        @JvmField
        var mPendingNewsAlertId: String? = null

        @JvmStatic
        lateinit var appApplicationContext: Context
            private set

        @JvmStatic
        lateinit var appConfig: AppConfig
            private set

        @JvmField
        var fetch: Fetch? = null

        private val fonts = HashMap<String, Typeface>()

        @JvmName("appApplicationContext")
        fun getAppApplicationContext(): Context = appApplicationContext

        @JvmName("appConfig")
        fun getAppConfig(): AppConfig = appConfig

        /** Typeface from assets/fonts/<name>.ttf, loaded once; the system default when it cannot be read. */
        @JvmStatic
        fun getFont(name: String): Typeface {
            synchronized(fonts) {
                return fonts.getOrPut(name) {
                    try {
                        Typeface.createFromAsset(appApplicationContext.assets, "fonts/$name.ttf")
                    } catch (e: RuntimeException) {
                        Timber.e(e, "Font %s could not be loaded", name)
                        Typeface.DEFAULT
                    }
                }
            }
        }

        @JvmStatic
        fun isTablet(): Boolean = LocalUserPreferences.getSharedInstance().isTablet

        /** The activity that ran the startup last; one activity starts the app once. */
        private var lastStartupFrom: WeakReference<Activity>? = null

        /**
         * Opens onboarding until it has been done, then the main activity, and finishes the
         * calling activity. A second call from the same activity (the launcher can move on both
         * from its update check and from a failed config request) starts nothing more.
         */
        @JvmStatic
        fun manualStartup(activity: Activity) {
            if (lastStartupFrom?.get() === activity) {
                Timber.d("manualStartup :: already started from %s", activity.javaClass.simpleName)
                return
            }
            lastStartupFrom = WeakReference(activity)
            val prefs = LocalUserPreferences.getSharedInstance()
            val next = if (!prefs.hasDoneOnboarding()) {
                OnboardingActivity::class.java
            } else {
                // The paper is loaded for the main activity in traditional mode (a first start
                // chose the mode during onboarding, after the application had started); in slide
                // mode, the latest edition.
                if (prefs.isTraditionalMode && PaperCoordinator.isTraditionalModeAvailable(activity)
                    && !PaperCoordinator.getHasStarted()) {
                    PaperCoordinator.start(activity)
                } else if (!prefs.isTraditionalMode) {
                    openEdition(null, null, null, "launch")
                }
                BetaBaseMainActivityTablet::class.java
            }
            activity.startActivity(Intent(activity, next))
            activity.finish()
        }

        /**
         * Handles a VIEW intent. A news alert id is kept for the main activity (false: the normal
         * startup follows); a web link opens the in-app browser over the activity, which must be a
         * WebBrowserDialogDismissedListener to carry on afterwards (true). Before onboarding is
         * done nothing is routed.
         */
        @JvmStatic
        fun attemptDeepLinkRoute(activity: Activity, intent: Intent): Boolean {
            if (!LocalUserPreferences.getSharedInstance().hasDoneOnboarding()) {
                return false
            }
            val alertId = intent.getStringExtra(EXTRA_NEWS_ALERT_ID)
                ?: intent.data?.getQueryParameter(EXTRA_NEWS_ALERT_ID)
            if (!alertId.isNullOrEmpty()) {
                mPendingNewsAlertId = alertId
                return false
            }
            val uri: Uri = intent.data ?: return false
            if (uri.scheme != "http" && uri.scheme != "https") {
                return false
            }
            val fragmentActivity = activity as? FragmentActivity ?: return false
            if (fragmentActivity.isFinishing || fragmentActivity.supportFragmentManager.isStateSaved) {
                return false
            }
            WebBrowserDialog.newInstance(listOf(uri.toString()), null, 0, null, null, false, false)
                .show(fragmentActivity.supportFragmentManager, WEB_BROWSER_TAG)
            return true
        }

        /**
         * Stores the browsing mode and, when it changed, restarts the main activity in it, with
         * the paper (traditional) or the latest edition (slides) loading, as the app's start does.
         */
        @JvmStatic
        fun setTraditionalMode(context: Context, traditional: Boolean) {
            val prefs = LocalUserPreferences.getSharedInstance()
            if (prefs.isTraditionalMode == traditional) {
                return
            }
            prefs.setTraditionalMode(traditional)
            if (traditional && PaperCoordinator.isTraditionalModeAvailable(context) && !PaperCoordinator.getHasStarted()) {
                PaperCoordinator.start(context)
            }
            if (prefs.hasDoneOnboarding()) {
                if (!traditional) {
                    openEdition(null, null, null, "mode")
                }
                val restart = Intent(context, BetaBaseMainActivityTablet::class.java)
                restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                context.startActivity(restart)
            }
        }

        /**
         * Switches unpublished (preview) content on or off. The local editions are removed (on the
         * calling thread, so call it off the main thread), since they came from the other source;
         * the latest edition of the one now chosen is then loaded, as the app's start does, and
         * with it the edition list.
         */
        @JvmStatic
        fun setPreviewMode(context: Context?, preview: Boolean) {
            val prefs = LocalUserPreferences.getSharedInstance()
            if (prefs.previewMode == preview) {
                return
            }
            prefs.setPreviewMode(preview)
            EditionManager.getInstance().cleanUpEverything(context ?: appApplicationContext) {
                Timber.d("setPreviewMode :: %s, local editions removed", preview)
            }
            Handler(Looper.getMainLooper()).post { openEdition(null, null, null, "preview") }
        }

        /** Lets the user pick the browsing mode (traditional paper or slides). */
        @JvmStatic
        fun showModeSelectDialog(context: Context?) {
            if (context == null) return
            val traditional = LocalUserPreferences.getSharedInstance().isTraditionalMode
            val names = arrayOf(
                context.getString(R.string.traditionalModeName),
                context.getString(R.string.slideModeName)
            )
            var choice = if (traditional) 0 else 1
            AlertDialog.Builder(context)
                .setTitle(R.string.str_browsing_mode)
                .setSingleChoiceItems(names, choice) { _, which -> choice = which }
                .setPositiveButton(R.string.str_ok) { dialog, _ ->
                    dialog.dismiss()
                    setTraditionalMode(context.applicationContext, choice == 0)
                }
                .setNegativeButton(R.string.str_cancel) { dialog, _ -> dialog.dismiss() }
                .show()
        }

        /** Loads (and shows when ready) the edition with this id, or the latest when it is null. */
        @JvmStatic
        fun openEdition(context: Context?, editionId: String?, articleId: String?, triggeredBy: String) {
            LocalUserPreferences.getSharedInstance().setLastEditionLoadTriggeredByAndTime(triggeredBy, Date())
            if (context != null) {
                displayLoadingMessage(context, "Loading Edition", null)
            }
            if (editionId == null) {
                EditionManager.getInstance().loadLatestEdition()
            } else {
                EditionManager.getInstance().loadEditionById(editionId, articleId, true)
            }
        }

        /** Brings the main activity forward on one article. */
        @JvmStatic
        fun showSingleSlideArticle(context: Context, articleId: String?, sectionId: String?, editionId: String?) {
            val intent = Intent(context, BetaBaseMainActivityTablet::class.java)
            intent.putExtra(EXTRA_ARTICLE_ID, articleId)
            intent.putExtra(EXTRA_SECTION_ID, sectionId)
            intent.putExtra(EXTRA_EDITION_ID, editionId)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /** Plays a video file URL in the device's video player, or in the browser without one. */
        @JvmStatic
        fun playRawUrlVideo(activity: Activity, url: String) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(Uri.parse(url), "video/mp4")
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(intent)
            } else {
                openWebUrl(activity, url)
            }
        }

        private fun userAgent(context: Context): String =
            "${WebSettings.getDefaultUserAgent(context)} ${context.getString(R.string.app_name)}/${appConfig.versionName}"

        private fun showBrowser(context: Context?, dialog: WebBrowserDialog) {
            val activity = (context as? FragmentActivity)
                ?: (mInstance.currentForegroundActivity as? FragmentActivity)
                ?: return
            if (activity.isFinishing || activity.supportFragmentManager.isStateSaved) return
            dialog.show(activity.supportFragmentManager, WEB_BROWSER_TAG)
        }

        /**
         * One URL in the in-app browser. [jsonData] is the page's video data (PageId, isAd), passed
         * on as the browser's title override; it marks the page as an ad video.
         */
        @JvmStatic
        @JvmOverloads
        fun openWebUrl(
            context: Context?,
            remoteUrl: String,
            useCustomUserAgent: Boolean = false,
            titleOverride: String? = null,
            performNewsAlertsPaywallCheck: Boolean = false,
            jsonData: String? = null
        ) {
            if (context == null) return
            val dialog = WebBrowserDialog.newInstance(
                listOf(remoteUrl), null, 0,
                if (useCustomUserAgent) userAgent(context) else null,
                jsonData ?: titleOverride,
                performNewsAlertsPaywallCheck,
                jsonData != null
            )
            showBrowser(context, dialog)
        }

        private fun overridesFor(urls: List<String>, overrides: Map<String, String>?): List<String> =
            urls.map { overrides?.get(it) ?: it }

        /** Several URLs in one in-app browser, with their share URLs looked up in [urlShareOverrides]. */
        @JvmStatic
        fun openWebUrls(
            context: Context?,
            urls: List<String>,
            urlShareOverrides: Map<String, String>?,
            startingIndex: Int,
            useCustomUserAgent: Boolean,
            titleOverride: String?,
            performNewsAlertsPaywallCheck: Boolean,
            isAd: Boolean
        ) {
            if (context == null || urls.isEmpty()) return
            val dialog = WebBrowserDialog.newInstance(
                urls, overridesFor(urls, urlShareOverrides), startingIndex.coerceIn(0, urls.size - 1),
                if (useCustomUserAgent) userAgent(context) else null,
                titleOverride, performNewsAlertsPaywallCheck, isAd
            )
            showBrowser(context, dialog)
        }

        /** As [openWebUrls], for news alerts; [callBack] hears when the paywall meter closes it. */
        @JvmStatic
        fun openNewsAlertsWebUrls(
            context: Context?,
            urls: List<String>,
            urlShareOverrides: Map<String, String>?,
            startingIndex: Int,
            useCustomUserAgent: Boolean,
            titleOverride: String?,
            performNewsAlertsPaywallCheck: Boolean,
            isAd: Boolean,
            fromPaywall: Boolean,
            callBack: NewsAlertsBottomSheetListener?
        ) {
            if (context == null || urls.isEmpty()) return
            val dialog = WebBrowserDialog.newInstance(
                urls, overridesFor(urls, urlShareOverrides), startingIndex.coerceIn(0, urls.size - 1),
                if (useCustomUserAgent) userAgent(context) else null,
                titleOverride, performNewsAlertsPaywallCheck, isAd, fromPaywall, callBack
            )
            showBrowser(context, dialog)
        }

        /** Paper stories in the printable story browser. */
        @JvmStatic
        fun openPaperStoryUrls(
            context: Context?,
            urls: List<String>,
            startingIndex: Int,
            useCustomUserAgent: Boolean,
            titleOverride: String?
        ) {
            if (context == null || urls.isEmpty()) return
            val dialog = PaperStoryBrowserDialog.newInstance(
                urls, startingIndex.coerceIn(0, urls.size - 1),
                if (useCustomUserAgent) userAgent(context) else null,
                titleOverride
            )
            showBrowser(context, dialog)
        }

        /**
         * Shows the status dialog with [message]: directly over a FragmentActivity, otherwise
         * through the status-dialog activity in front. [onShown] runs once it is asked for.
         */
        @JvmStatic
        fun displayLoadingMessage(context: Context?, message: String, onShown: (() -> Unit)?) {
            if (context == null) return
            if (context is FragmentActivity) {
                MessageDialogFragment.showStatusDialogFragment(context, message)
            } else {
                val intent = Intent(INTENT_DISPLAY_LOADING_STATUS)
                intent.putExtra(EXTRA_LOADING_STATUS_MESSAGE, message)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }
            onShown?.invoke()
        }

        /** Replaces the text of the status dialog that is showing. */
        @JvmStatic
        fun broadcastMessageToDisplay(context: Context?, message: String) {
            if (context == null) return
            val intent = Intent(INTENT_LOADING_STATUS_MESSAGE)
            intent.setPackage(context.packageName)
            intent.putExtra(EXTRA_LOADING_STATUS_MESSAGE, message)
            context.applicationContext.sendBroadcast(intent)
        }

        /** Closes the status dialog. */
        @JvmStatic
        fun dismissStatus(context: Context?) {
            val ctx = context ?: appApplicationContext
            if (ctx is FragmentActivity && !ctx.isDestroyed) {
                MessageDialogFragment.dismissDialogFragment(ctx)
            }
            val intent = Intent(INTENT_DISMISS_LOADING_STATUS)
            intent.setPackage(ctx.packageName)
            ctx.applicationContext.sendBroadcast(intent)
        }
    }
}
