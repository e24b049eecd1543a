package com.caltafen.beta.betabaselibrary.ui.paper

import com.caltafen.beta.betabaselibrary.setUpReturningPaperReader
import com.caltafen.beta.betabaselibrary.startPaperMain
import com.caltafen.beta.betabaselibrary.startPaperMainConfigured
import com.caltafen.beta.betabaselibrary.waitUntil
import android.content.Intent
import android.os.Looper
import com.caltafen.beta.betabaselibrary.BetaBaseMainActivityTablet
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import androidx.recyclerview.widget.RecyclerView
import com.caltafen.beta.betabaselibrary.EditionsHost
import com.caltafen.beta.betabaselibrary.service.EditionLocalService
import com.caltafen.beta.betabaselibrary.service.EditionManager
import com.caltafen.stubs.ConfigServer
import com.caltafen.stubs.EditionsApiServer
import com.caltafen.stubs.PaperContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.piano.PianoNewService
import com.caltafen.beta.betabaselibrary.ui.youtubeclient.YoutubeFullScreen
import com.caltafen.beta.betabaselibrary.util.BetaIOException
import com.welsarel.interactiveads.views.InteractiveAdFragment
import com.welsarel.interactiveads.views.InteractiveClickView
import io.piano.android.id.models.PianoIdToken
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import java.io.IOException
import java.time.Duration
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
// A sandbox of its own (the paper state lives in companion objects): the class starts from a stopped coordinator.
@org.robolectric.annotation.Config(instrumentedPackages = ["mainscreen"])
class MainScreenTest {

    @get:Rule
    val tmp = TemporaryFolder()
    private lateinit var content: PaperContentServer
    private lateinit var config: ConfigServer

    @Before
    fun setUp() {
        content = PaperContentServer(Paths.get(javaClass.getResource("/mainscreen/content")!!.toURI()), 18082)
        content.start()
        config = ConfigServer(Paths.get(javaClass.getResource("/mainscreen/content")!!.toURI()), 18081).apply { start() }
        org.robolectric.shadows.ShadowLog.stream = System.out
        setUpReturningPaperReader()
    }

    @After
    fun tearDown() {
        content.stop()
        config.stop()
    }

    private fun waitFor(check: () -> Boolean) = waitUntil(check)

    /** Starts the app as a user does and waits for the viewer to show the edition. */
    private fun startMain() = startPaperMain()

    private fun adapter(main: BetaBaseMainActivityTablet) =
        main.paperViewer.viewBinding.paperViewPager.adapter as EditionPaperPagerAdapter

    /** The latest edition is paged, one page a position; next/previous page and section, jump by page id. */
    @Test
    fun viewerShowsLatestEditionAndPages() {
        val main = startMain()
        val viewer = main.paperViewer
        assertEquals(20261217, viewer.currentlyDisplayedEdition!!.numericDate)
        assertEquals(6, adapter(main).count)
        viewer.viewBinding.paperBottomNav.ivRightArrow!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, viewer.viewBinding.paperViewPager.currentItem)
        viewer.viewBinding.paperBottomNav.ivRightSectionArrow!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, viewer.viewBinding.paperViewPager.currentItem)
        viewer.viewBinding.paperBottomNav.ivLeftArrow!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, viewer.viewBinding.paperViewPager.currentItem)
        viewer.jumpToPageByPageId("104")
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        assertEquals(4, viewer.viewBinding.paperViewPager.currentItem)
    }

    /** Home and the single/double switch of the side menu. */
    @Test
    fun sideMenuHomeAndDoublePage() {
        val main = startMain()
        val viewer = main.paperViewer
        viewer.viewBinding.paperViewPager.currentItem = 3
        main.onClicked(main.getString(com.caltafen.beta.betabaselibrary.R.string.menu_home))
        assertEquals(0, viewer.viewBinding.paperViewPager.currentItem)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600))
        main.onClicked(main.getString(com.caltafen.beta.betabaselibrary.R.string.menu_double_page))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, LocalUserPreferences.getSharedInstance().showDoublePage())
    }

    /** A story tap opens the story browser on the story pages of the stand-in. */
    @Test
    fun storyOpensInBrowser() {
        val main = startMain()
        com.caltafen.beta.betabaselibrary.service.paper.PaperCoordinator.openStory(main, "9001", "20261217")
        shadowOf(Looper.getMainLooper()).idle()
        val story = main.supportFragmentManager.findFragmentByTag("WebBrowserDialog") as PaperStoryBrowserDialog
        val web = story.requireView().findViewWithTag<WebView>("http://paper.example.com:18082/showstory/9001/1.html")
        // A link tapped in the loaded story leaves the pager: a mail link opens the mail app.
        shadowOf(web).webViewClient.onPageStarted(web, web.url, null)
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, request("mailto:desk@example.org")))
        assertEquals(Intent.ACTION_SENDTO, shadowOf(main).nextStartedActivity.action)
        // The story browser's own print button prints the story and logs the print.
        story.requireView().findViewById<android.view.View>(R.id.browser_print).apply { assertTrue(isShown) }.performClick()
        assertTrue(org.robolectric.shadows.ShadowLog.getLogs().any { "select_print" in it.msg })
        story.requireView().findViewById<android.view.View>(R.id.llBrowserShare).performClick()
        val share = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("http://paper.example.com:18082/showstory/9001/1.html"))
        story.requireView().findViewById<android.view.View>(R.id.llBrowserExit).performClick()
        idle()
        assertNull(main.supportFragmentManager.findFragmentByTag("WebBrowserDialog"))
    }

    /** A story page asking for the camera is denied and the permission asked for; once it is given, granted. */
    @Test
    fun storyPagePermissionRequests() {
        val main = startMain()
        com.caltafen.beta.betabaselibrary.service.paper.PaperCoordinator.openStory(main, "9001", "20261217")
        idle()
        val story = main.supportFragmentManager.findFragmentByTag("WebBrowserDialog")!!
        val web = story.requireView().findViewWithTag<WebView>("http://paper.example.com:18082/showstory/9001/1.html")
        val asked = cameraRequest().also { shadowOf(web).webChromeClient.onPermissionRequest(it) }
        assertEquals(listOf("denied"), asked.answers)
        assertEquals(listOf(android.Manifest.permission.CAMERA), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA)
        val given = cameraRequest().also { shadowOf(web).webChromeClient.onPermissionRequest(it) }
        assertEquals(listOf(android.webkit.PermissionRequest.RESOURCE_VIDEO_CAPTURE), given.answers)
    }

    private fun cameraRequest() = object : android.webkit.PermissionRequest() {
        val answers = mutableListOf<String>()
        override fun getOrigin() = Uri.parse("http://127.0.0.1:18082/")
        override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE)
        override fun grant(resources: Array<out String>) { answers.addAll(resources) }
        override fun deny() { answers.add("denied") }
    }

    /** Narration of a story tapped on a page reads the story's text from the stand-in, sentence by sentence, the last included. */
    @Test
    fun narrationReadsStorySentenceBySentence() {
        val main = startMain()
        val page = pageFragment(main)
        PaperPageJsBridge(page, page.arguments, page.requireView()).showStory("9001")
        idle()
        val browser = main.supportFragmentManager.findFragmentByTag("WebBrowserDialog")!!
        val text = (browser as com.caltafen.beta.betabaselibrary.ui.WebBrowserDialog).narratorConfigViewModel!!.narratorResultsResponse
        assertTrue(waitFor { !text.value.isNullOrEmpty() })
        browser.requireView().findViewById<android.view.View>(R.id.llBrowserSpeakerPlay).performClick()
        idle()
        val tts = shadowOf(org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance())
        assertEquals(listOf("First sentence.", "Second sentence.", "Third sentence."), tts.spokenTextList)
    }

    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /** Each ad page stands after the page it follows, as an interactive or a rich-media ad loading paperBaseUrl + its index file. */
    @Test
    fun adPagesFollowTheirPages() {
        val main = startMain()
        val ad = adapter(main).getCurrentObject(2)!!
        assertEquals(true, ad.isInteractiveAdPage)
        assertEquals(102, ad.beforePageId)
        assertEquals("103", adapter(main).getCurrentObject(3)!!.page)
        assertEquals(104, adapter(main).getCurrentObject(5)!!.beforePageId)
        main.paperViewer.viewBinding.paperViewPager.currentItem = 5
        idle()
        val rich = main.supportFragmentManager.fragments.filterIsInstance<com.welsarel.interactiveads.views.RichMediaAdFragment>().single()
        assertEquals(main.getString(R.string.paperBaseUrl) + "ads/8/index.html",
            shadowOf(rich.requireView().findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** A side menu item as the drawer hands it over (the menu ignores taps within 500 ms of the last). */
    private fun menu(main: BetaBaseMainActivityTablet, item: Int) {
        idle(600)
        main.onClicked(main.getString(item))
        idle()
    }

    private fun goOffline() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setDefaultNetworkActive(false)
        shadowOf(cm).setActiveNetworkInfo(null)
    }

    private fun browserShown(main: BetaBaseMainActivityTablet) =
        main.supportFragmentManager.findFragmentByTag("WebBrowserDialog") != null

    private fun browserUrls(main: BetaBaseMainActivityTablet) =
        main.supportFragmentManager.findFragmentByTag("WebBrowserDialog")?.arguments?.getStringArrayList("urls")

    private fun pageFragment(main: BetaBaseMainActivityTablet) =
        main.supportFragmentManager.fragments.filterIsInstance<PaperPageFragment>().first { it.isAdded && it.view != null }

    /** Jump by section name, from the sections sheet or the TOC. */
    @Test
    fun jumpBySectionName() {
        val main = startMain()
        main.onSectionClick("B")
        idle()
        assertEquals(3, main.paperViewer.viewBinding.paperViewPager.currentItem)
    }

    /** The section panel lists the sections; a tap on a row jumps to its section. */
    @Test
    fun sectionPanelJumpsToSection() {
        // Robolectric starts no provider by itself: asking for Picasso's authority starts the one the manifest declares.
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("${RuntimeEnvironment.getApplication().packageName}.com.squareup.picasso")!!
        val main = startMain()
        val viewer = main.paperViewer
        viewer.viewBinding.paperSectionsButton.performClick()
        idle()
        val list = viewer.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.sectionList)
        val rows = list.adapter!!
        assertEquals(2, rows.itemCount)
        val row = rows.createViewHolder(list, 0).also { rows.bindViewHolder(it, 1) }
        assertEquals("Section B", row.itemView.findViewById<android.widget.TextView>(R.id.sectionListItemTitle).text.toString())
        row.itemView.performClick()
        idle()
        assertEquals(3, viewer.viewBinding.paperViewPager.currentItem)
    }

    /**
     * Page refresh from the side menu, on a page after an ad page, fetches that page's missing image again (its
     * other image is still there), then shows the edition again once, on the same page, and closes its dialog.
     * On a page whose image the server lacks, the refresh still ends.
     */
    @Test
    // A sandbox of its own: the app downloads the edition and its images afresh, none of an earlier test kept in memory.
    @org.robolectric.annotation.Config(instrumentedPackages = ["pagerefresh"])
    fun pageRefreshRebuildsViewer() {
        val main = startMain()
        val image = java.io.File(main.getExternalFilesDir(null), "20261217/images/c1.jpg")
        assertTrue(waitFor { image.exists() && java.io.File(image.parentFile, "c2.jpg").exists() })
        image.delete()
        val pager = main.paperViewer.viewBinding.paperViewPager
        // Whether c1 is back at each showing of the edition.
        val shown = mutableListOf<Boolean>()
        pager.addOnAdapterChangeListener { _, _, _ -> shown += image.exists() }
        pager.currentItem = 3
        menu(main, R.string.menu_page_refresh)
        assertTrue(waitFor { shown.isNotEmpty() })
        assertEquals(listOf(true), shown)
        assertEquals(3, pager.currentItem)
        assertFalse(com.caltafen.beta.betabaselibrary.extension.progressDialog!!.isShowing)

        pager.currentItem = 4
        menu(main, R.string.menu_page_refresh)
        assertTrue(waitFor { shown.size == 2 })
        assertFalse(com.caltafen.beta.betabaselibrary.extension.progressDialog!!.isShowing)
    }

    /** Social links open the app URL, else the web URL in the in-app browser; none configured (Facebook) shows the assistance dialog. */
    @Test
    fun sideMenuSocialLinks() {
        val main = startPaperMainConfigured()
        menu(main, R.string.menu_twitter)
        val view = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(Uri.parse("twitter://user?id=1"), view.data)
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        menu(main, R.string.menu_twitter)
        assertTrue(browserShown(main))
        menu(main, R.string.menu_facebook)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    /** Inserts open in the in-app browser; login shows a signed-in reader's profile, offline the offline dialog; logout signs out. */
    @Test
    fun sideMenuInsertsLoginLogout() {
        val prefs = LocalUserPreferences.getSharedInstance()
        prefs.setPianoUserToken("token-1")
        val main = startPaperMainConfigured()
        menu(main, R.string.menu_inserts)
        assertTrue(browserShown(main))
        menu(main, R.string.loginTV)
        assertNotNull(main.supportFragmentManager.findFragmentByTag("add_photo_dialog_fragment"))
        menu(main, R.string.logoutTV)
        assertFalse(PianoNewService.isUserLoggedIn())
        goOffline()
        menu(main, R.string.loginTV)
        assertNotNull(main.supportFragmentManager.findFragmentByTag("Offline"))
    }

    /** The slide mode item leaves traditional mode and restarts the main screen on the latest edition of the editions stand-in. */
    @Test
    fun sideMenuSwitchesToSlideMode() {
        val app = RuntimeEnvironment.getApplication()
        val editions = EditionsApiServer(EditionsHost.copyEditions(tmp.newFolder("editions").toPath()), 18083).apply { start() }
        try {
            Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
            val main = startMain()
            menu(main, R.string.menu_new_slide)
            assertFalse(LocalUserPreferences.getSharedInstance().isTraditionalMode)
            val restart = shadowOf(app).nextStartedActivity
            assertEquals(BetaBaseMainActivityTablet::class.java.name, restart?.component?.className)
            val slides = Robolectric.buildActivity(BetaBaseMainActivityTablet::class.java, restart).setup().get()
            EditionsHost(app).waitFor("ed1's sections") {
                EditionManager.getInstance().currentEdition?.id == "ed1" && slides.findViewById<RecyclerView>(R.id.firstSectionRecyclerView)?.adapter?.itemCount == 2
            }
            assertEquals(listOf("ed1"), EditionLocalService.getInstance().getLocalEditions(true, false)!!.map { it.id })
        } finally {
            editions.stop()
        }
    }

    /** A page video from the JS bridge: YouTube opens the full-screen player, Brightcove and mp4 the in-app browser. */
    @Test
    fun pageVideos() {
        val main = startMain()
        val page = pageFragment(main)
        val bridge = PaperPageJsBridge(page, page.arguments, page.requireView())
        bridge.showVideo("""{"PageId":101,"isAd":false,"YouTubeVideoSource":["https://youtu.be/abcdefghijk"]}""")
        idle()
        val yt = shadowOf(main).nextStartedActivity
        assertEquals(YoutubeFullScreen::class.java.name, yt?.component?.className)
        assertEquals("abcdefghijk", yt.getStringExtra("vids"))
        val player = Robolectric.buildActivity(YoutubeFullScreen::class.java, yt).setup().get()
        assertSharesThenExits(player, R.id.browser_share, R.id.browser_exit, "https://youtu.be/abcdefghijk")
        bridge.showVideo("""{"PageId":101,"BrightcoveVideoSource":["http://127.0.0.1:18082/videos/bc.html"]}""")
        idle()
        assertEquals(listOf("http://127.0.0.1:18082/videos/bc.html"), browserUrls(main))
        (main.supportFragmentManager.findFragmentByTag("WebBrowserDialog") as androidx.fragment.app.DialogFragment).dismiss()
        idle()
        bridge.showVideo("""{"PageId":101,"VideoSource":{"mp4":"videos/a.mp4"}}""")
        idle()
        assertEquals(listOf(main.getString(R.string.paperBaseUrl) + "videos/a.mp4"), browserUrls(main))
    }

    /** The share button of a full-screen viewer offers [url] in a chooser; its exit button closes it. */
    private fun assertSharesThenExits(viewer: android.app.Activity, shareId: Int, exitId: Int, url: String) {
        viewer.findViewById<android.view.View>(shareId).performClick()
        val share = shadowOf(viewer).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(url, share.getStringExtra(Intent.EXTRA_TEXT))
        viewer.findViewById<android.view.View>(exitId).performClick()
        assertTrue(viewer.isFinishing)
    }

    /** A link tap in an interactive ad opens InteractiveClickView. */
    @Test
    fun adLinkOpensClickView() {
        val main = startMain()
        main.paperViewer.viewBinding.paperViewPager.currentItem = 2
        idle()
        val ad = main.supportFragmentManager.fragments.filterIsInstance<InteractiveAdFragment>().first()
        val web = ad.requireView().findViewById<WebView>(R.id.webView)
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, request("http://127.0.0.1:18082/pages/101.html")))
        val click = shadowOf(main).nextStartedActivity
        assertEquals(InteractiveClickView::class.java.name, click?.component?.className)
        assertEquals("http://127.0.0.1:18082/pages/101.html", click.getStringExtra("url"))
        val view = Robolectric.buildActivity(InteractiveClickView::class.java, click).setup().get()
        assertSharesThenExits(view, R.id.browserShare, R.id.browserExit, "http://127.0.0.1:18082/pages/101.html")
    }

    /** Under a hard paywall with no access, the meter shows the paywall at its count. */
    @Test
    fun paywallShowsAtMeterCount() {
        val prefs = LocalUserPreferences.getSharedInstance()
        prefs.setIsHardPaywall(true)
        prefs.setPageViewMeterCount(3)
        prefs.setCurrentPageViewCount(0)
        val main = startMain()
        val viewer = main.paperViewer
        for (i in 1..4) { viewer.viewBinding.paperViewPager.currentItem = i; idle() }
        assertEquals(3, prefs.getCurrentPageViewCount())
        val paywall = viewer.childFragmentManager.findFragmentByTag("paywallFragment")!!
        paywall.requireView().findViewById<android.view.View>(R.id.readNewsAlertsButton).performClick()
        idle()
        assertNotNull(main.supportFragmentManager.findFragmentByTag("latestnews_dialog_fragment"))
        goOffline()
        paywall.requireView().findViewById<android.view.View>(R.id.paywallLoginButton).performClick()
        idle()
        assertTrue(paywall.childFragmentManager.fragments.any { it is com.caltafen.beta.betabaselibrary.ui.views.OfflineDialog })
    }

    /** A reader the stand-in is made to grant access sees no paywall; a sign-in resets the meter. */
    @Test
    @org.robolectric.annotation.Config(shadows = [GrantingAccessApi::class], instrumentedPackages = ["io.piano.android.api.anon.api"])
    fun accessAndSignInLiftThePaywall() {
        val prefs = LocalUserPreferences.getSharedInstance()
        prefs.setIsHardPaywall(true)
        prefs.setPageViewMeterCount(1)
        prefs.setCurrentPageViewCount(0)
        prefs.setPianoUserToken("token-1")
        val main = startMain()
        assertTrue(waitFor { PianoNewService.isUserHaveAccess() })
        val viewer = main.paperViewer
        viewer.viewBinding.paperViewPager.currentItem = 1
        idle()
        assertNull(viewer.childFragmentManager.findFragmentByTag("paywallFragment"))
        prefs.setCurrentPageViewCount(5)
        PianoNewService.handleSignInResult(main, PianoIdToken("token-2"))
        assertEquals(0, prefs.getCurrentPageViewCount())
    }

    /** A full storage, met by a download, shows the low-memory dialog over the main screen. */
    @Test
    fun fullStorageShowsLowMemoryDialog() {
        val main = startMain()
        BetaIOException.handleIOException(IOException("write failed: ENOSPC (No space left on device)"))
        idle()
        assertNotNull(main.supportFragmentManager.findFragmentByTag("LowMemory"))
    }

    /** Rule: in double mode the first page and a page before an ad stand alone, the rest pair up; turned to portrait the screen stays, spread n is page 2n - 1. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp-land")
    fun doubleModeMapsPagesToSpreads() {
        val main = startMain()
        menu(main, R.string.menu_double_page)
        val a = adapter(main)
        assertEquals(5, a.count)
        assertEquals(3, a.convertFilenameToIndex("104"))
        assertEquals(3, a.getSectionPositionByName("B"))
        assertEquals(3, a.getViewPagePosition(4))
        main.paperViewer.viewBinding.paperViewPager.currentItem = 1
        RuntimeEnvironment.setQualifiers("+port")
        assertSame(main, com.caltafen.beta.betabaselibrary.mainController.configurationChange().get())
        assertEquals(6, adapter(main).count)
        assertEquals(1, main.paperViewer.viewBinding.paperViewPager.currentItem)
        assertFalse(LocalUserPreferences.getSharedInstance().showDoublePage())
    }
}

/** The test's Piano access list: a day's granted access for "token-1" (the stand-in itself grants none). */
@org.robolectric.annotation.Implements(io.piano.android.api.anon.api.AccessApi::class)
class GrantingAccessApi {
    @org.robolectric.annotation.Implementation
    fun list(aid: String?, offset: Int?, limit: Int?, active: Boolean?, expandBundled: String?, crossApp: String?,
             userProvider: String?, userRef: String?, userToken2: String?, userToken: String?, orderBy: String?,
             orderDirection: String?): List<io.piano.android.api.anon.model.Access> =
        if (userToken != "token-1") emptyList() else listOf(object : io.piano.android.api.anon.model.Access() {
            override fun getGranted() = true
            override fun getExpireDate() = (System.currentTimeMillis() / 1000).toInt() + 86400
        })
}
