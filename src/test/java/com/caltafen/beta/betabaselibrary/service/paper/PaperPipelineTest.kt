package com.caltafen.beta.betabaselibrary.service.paper

import com.caltafen.beta.betabaselibrary.waitFor
import com.caltafen.beta.betabaselibrary.setUpReturningPaperReader
import com.caltafen.beta.betabaselibrary.startPaperMain
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.widget.Button
import com.caltafen.beta.betabaselibrary.BetaBaseLauncherActivity
import com.caltafen.beta.betabaselibrary.BetaBaseMainActivityTablet
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionHtml
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperRemoteEdition
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperRemoteEditionManifest
import com.caltafen.beta.betabaselibrary.newsidemenu.listener.DownloadCompletionListener
import com.caltafen.beta.betabaselibrary.newsidemenu.repository.HtmlFileDownloadService
import com.caltafen.beta.betabaselibrary.ui.paper.PaperViewerFragment
import com.google.gson.Gson
import org.htmlcleaner.HtmlCleaner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.time.Duration
import com.caltafen.beta.betabaselibrary.data.database.RoomDataSource
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.stubs.PaperContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * The paper pipeline from the app's start in traditional mode, against the content stand-in
 * serving src/test/resources/paper (editions 20261201: sections A and B, pages 101, 102, 201;
 * 20261130: page 301).
 *
 * The coordinator and the managers keep their state machines in companion objects, which live as
 * long as the class loader. Each test that starts the app asks for its own sandbox (a distinct
 * instrumentedPackages value) so that it starts from a stopped coordinator.
 */
@RunWith(RobolectricTestRunner::class)
class PaperPipelineTest {

    @get:Rule
    val tmp = TemporaryFolder()

    private lateinit var content: File
    private lateinit var server: PaperContentServer

    private val app get() = RuntimeEnvironment.getApplication()
    private val ext get() = app.getExternalFilesDir(null)!!

    @Before
    fun setUp() {
        content = tmp.newFolder("paper")
        File(javaClass.getResource("/paper")!!.toURI()).copyRecursively(content)
        server = PaperContentServer(content.toPath(), 18082)
        server.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** Polls for up to 90 s (CI machines are slower and run the whole suite). */
    /** The user has done onboarding and reads the paper: the launcher starts paper mode. */
    private fun startTraditional() {
        val prefs = LocalUserPreferences.getSharedInstance()
        prefs.setHasDoneOnboarding(true)
        prefs.setTraditionalMode(true)
        Robolectric.buildActivity(BetaBaseLauncherActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
    }

    private fun manifestEntry(date: Int) =
        PaperMasterManifestManager.getCurrentLocalPaperEditions().firstOrNull { it.date == date }

    private fun imageRows(date: Int) =
        RoomDataSource.getDatabase().editionArticleImageDao().getEditionImages(date)

    /**
     * Waits until the master manifest marks the edition downloaded (its pages are in) and every
     * page image row is complete. Not edition.js's imagesDownloaded: the font and style downloads
     * of the same load may save their older copy of the record over it when they finish last.
     */
    private fun waitForEditionLoaded(date: Int) {
        waitFor("edition $date loaded with its images") {
            manifestEntry(date)?.isDownloaded == true
                && imageRows(date).let { rows -> rows.isNotEmpty() && rows.all { it.isDownloadComplete } }
        }
    }

    @Test
    @Config(instrumentedPackages = ["paper.start"])
    fun startReadsAndRefreshesMasterManifest() {
        File(ext, "manifest.js").writeText(
            """[{"id":"20261129","isDownloaded":true,"date":20261129,"lastModifiedDate":"x"}]""")
        startTraditional()
        waitFor("manifest.js refreshed") { File(ext, "manifest.js").readText().contains("20261130") }
        // The stored edition is read, then dropped as the server no longer lists it.
        assertEquals(listOf(20261201, 20261130), PaperMasterManifestManager.getCurrentLocalPaperEditions().map { it.date })
        waitFor("edition thumbnails") { File(ext, "edition-thumbnails/20261130_A1.jpg").exists() }
        assertTrue(File(ext, "edition-thumbnails/20261201_A1.jpg").exists())
    }

    @Test
    @Config(instrumentedPackages = ["paper.load"])
    fun startLoadsLatestEdition() {
        startTraditional()
        waitForEditionLoaded(20261201)
        val dir = File(ext, "20261201")
        assertEquals(setOf("101.html", "102.html", "201.html"), File(dir, "html").list()!!.toSet())
        assertTrue(File(dir, "images/a1.jpg").exists() && File(dir, "images/a2.jpg").exists() && File(dir, "images/b1.jpg").exists())
        // Section thumbnails, fonts and app styles load alongside.
        waitFor("section thumbnails, font and styles") {
            File(dir, "images/20261201_A1.jpg").exists() && File(dir, "images/20261201_B1.jpg").exists()
                && File(app.filesDir, "fonts/TestSans.ttf").exists() && File(app.filesDir, "appstyles.css").exists()
        }
        assertTrue(File(app.filesDir, "android-fonts-generated.css").readText().contains("TestSans"))
        assertTrue(FontDownloadService.isDateReady(app, java.util.GregorianCalendar(2026, java.util.Calendar.DECEMBER, 1).time))
        val articles = RoomDataSource.getDatabase().editionArticleDao()
        assertEquals(listOf(2, 0, 1), (1..3).map { articles.getEditionArticle(20261201, it)!!.imageCount })
        assertTrue(manifestEntry(20261201)!!.isDownloaded)
    }

    private fun manifestJs() = File(ext, "manifest.js").readText()

    /** The server publishes a new version of edition 20261201 with a corrected page 102. */
    private fun publishCorrectedEdition() {
        val manifest = File(content, "manifest.json")
        manifest.writeText(manifest.readText().replace("2026-12-01T04:00:00Z", "2026-12-01T09:30:00Z"))
        File(content, "pages/102.html").writeText("<html><body><p>Page two, corrected.</p></body></html>")
    }

    private fun waitForCorrectedPage() = waitFor("corrected page 102") {
        File(ext, "20261201/html/102.html").let { it.exists() && it.readText().contains("corrected") }
    }

    /** Side menu, Editions (the menu ignores taps within 500 ms of the last): the sheet's row of edition [index]. */
    private fun editionRow(main: BetaBaseMainActivityTablet, index: Int): android.view.View {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        main.onClicked(main.getString(R.string.menu_editions))
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        val list = main.supportFragmentManager.findFragmentByTag("editions_dialog_fragment")!!.requireView()
            .findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.editionList)
        return list.adapter!!.let { rows -> rows.createViewHolder(list, 0).also { rows.bindViewHolder(it, index) }.itemView }
    }

    @Test
    @Config(instrumentedPackages = ["paper.switch"])
    fun switchingEditionWhileImagesLoadCancelsThemAndLoadsTheNewOne() {
        // No page image of 20261201 can be had, so its images are still loading when the user switches.
        File(content, "images/20261201").deleteRecursively()
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
        setUpReturningPaperReader()
        val main = startPaperMain()
        val row = editionRow(main, 1)
        assertEquals("November 30, 2026", row.findViewById<android.widget.TextView>(R.id.tvEditionListItemTitle).text)
        row.findViewById<android.view.View>(R.id.editionListItemImage).performClick()
        // While images load the coordinator goes on to the new edition only once the image queue is cancelled.
        waitFor("20261130 shown") { main.paperViewer.currentlyDisplayedEdition?.numericDate == 20261130 }
        assertTrue(File(ext, "20261130/html/301.html").exists())
        assertTrue(imageRows(20261201).none { it.isDownloadComplete })
    }

    @Test
    @Config(instrumentedPackages = ["paper.newedition"])
    fun theFiveMinuteCheckOffersAChangedEditionAndDownloadLoadsIt() {
        startTraditional()
        // The launcher starts the main activity, which the check needs in front.
        var next: Intent? = null
        waitFor("the main activity started") { next = shadowOf(app).nextStartedActivity; next != null }
        Robolectric.buildActivity(BetaBaseMainActivityTablet::class.java, next).setup()
        waitForEditionLoaded(20261201)

        publishCorrectedEdition()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        var dialog: Dialog? = null
        waitFor("new-edition dialog") {
            dialog = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<Button>(R.id.button_download) != null }
            dialog != null
        }
        dialog!!.findViewById<Button>(R.id.button_download).performClick()
        waitForCorrectedPage()
        waitFor("edition 20261201 reloaded") { manifestEntry(20261201)?.isDownloaded == true }
        assertTrue(manifestJs().contains("2026-12-01T09:30:00Z"))
    }

    @Test
    @Config(instrumentedPackages = ["paper.reloadcurrent"])
    fun refreshingTheCurrentEditionDeletesAndReloadsIt() {
        startTraditional()
        waitForEditionLoaded(20261201)
        File(content, "pages/102.html").writeText("<html><body><p>Page two, corrected.</p></body></html>")
        // The viewer records the edition it shows.
        PaperViewerFragment.lastDisplayedEdition = PaperEditionManager.getEditionDetail("20261201")
        PaperCoordinator.deleteAndReloadCurrentEdition(app)
        waitForCorrectedPage()
        waitForEditionLoaded(20261201)
        assertTrue(manifestEntry(20261201)!!.isDownloaded)
    }

    @Test
    @Config(instrumentedPackages = ["paper.redownload"])
    fun deletingAndRedownloadingOneEdition() {
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
        setUpReturningPaperReader()
        val main = startPaperMain()
        waitForEditionLoaded(20261201)
        publishCorrectedEdition()
        // The row menu of the downloaded edition: Re-download deletes its files and loads it again.
        editionRow(main, 0).findViewById<android.view.View>(R.id.editionMenu).performClick()
        val popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu()
        assertEquals("Re-download", popup.menu.getItem(0).title)
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(0))
        waitForCorrectedPage()
        waitForEditionLoaded(20261201)
        assertTrue(manifestJs().contains("2026-12-01T09:30:00Z"))
        assertTrue(manifestEntry(20261201)!!.isDownloaded)
    }

    // Rules the jobs rest on. These share one sandbox and start no coordinator.

    private fun refresh(): Boolean {
        var result: Boolean? = null
        PaperMasterManifestManager.refreshManifestFile(object : PaperMasterManifestManager.OnRefreshDone {
            override fun onSuccess() { result = true }
            override fun onFailure() { result = false }
        })
        waitFor("manifest refresh") { result != null }
        return result!!
    }

    @Test
    @Config(instrumentedPackages = ["paper.rules"])
    fun anEditionCountsAsChangedWhenAnyOfItsThreeStampsDiffers() {
        val remote = Gson().fromJson(File(content, "manifest.json").readText(), PaperRemoteEditionManifest::class.java).editions!![0]
        fun stillDownloadedAfterRefresh(local: PaperRemoteEdition): Boolean {
            val editions = PaperMasterManifestManager.getCurrentLocalPaperEditions()
            editions.clear()
            editions.add(PaperMasterManifestManager.getLocalPaperEdition(local).also { it.isDownloaded = true })
            assertTrue(refresh())
            return manifestEntry(remote.date)!!.isDownloaded
        }
        assertTrue(stillDownloadedAfterRefresh(remote))
        assertFalse(stillDownloadedAfterRefresh(remote.copy(lastModified = "2026-11-01T00:00:00Z")))
        assertFalse(stillDownloadedAfterRefresh(remote.copy(adsLastModified = "2026-11-01T00:00:00Z")))
        assertFalse(stillDownloadedAfterRefresh(remote.copy(richMediaAdsLastModified = "2026-11-01T00:00:00Z")))
    }

    @Test
    @Config(instrumentedPackages = ["paper.rules"])
    fun aManifestThatFailsToParseLeavesTheEditionsAsTheyWere() {
        PaperMasterManifestManager.getCurrentLocalPaperEditions().clear()
        File(ext, "manifest.js").writeText("{not a list")
        PaperMasterManifestManager.readStoredLocalPaperEditions()
        assertTrue(PaperMasterManifestManager.getCurrentLocalPaperEditions().isEmpty())

        File(content, "manifest.json").writeText("<html>Service Unavailable</html>")
        assertFalse(refresh())
        assertEquals("{not a list", manifestJs())
        // An HTTP error (no manifest served) fails the same way.
        File(content, "manifest.json").delete()
        assertFalse(refresh())
        assertEquals("{not a list", manifestJs())
    }

    @Test
    @Config(instrumentedPackages = ["paper.rules"])
    fun pageImagesAreRewrittenToLocalPathsAndRecorded() {
        PaperEditionManager.start(app)
        var done = false
        HtmlFileDownloadService.downloadHtmlFilesFromServer(
            listOf(PaperEditionHtml("Front", "/20261130/html/101.html", 1, "A", "101")),
            "November 30, 2026", "20261130",
            object : DownloadCompletionListener {
                override fun downloadCompleted() { done = true }
                override fun downloadFailed() {}
            })
        waitFor("page 101") { done }
        val images = HtmlCleaner().clean(File(ext, "20261130/html/101.html")).getElementsByName("img", true)
        assertEquals(listOf("$ext/20261130/images/a1.jpg", "$ext/20261130/images/a2.jpg"), images.map { it.getAttributeByName("src") })
        assertEquals(listOf("images/20261201/a1.jpg", "images/20261201/a2.jpg"), images.map { it.getAttributeByName("serverImagePath") })
        assertEquals(listOf("width:100%", "width:50%"), images.map { it.getAttributeByName("style") })
        assertTrue(images.none { it.hasAttribute("data-img") })
        assertEquals(listOf("http://paper.example.com:18082/images/20261201/a1.jpg", "http://paper.example.com:18082/images/20261201/a2.jpg"),
            imageRows(20261130).map { it.serverPath })
        assertEquals(2, RoomDataSource.getDatabase().editionArticleDao().getEditionArticle(20261130, 1)!!.imageCount)
    }

    @Test
    @Config(instrumentedPackages = ["paper.pagefails"])
    fun anEditionWithAPageThatFailsToDownloadIsNotMarkedDownloaded() {
        File(content, "pages/102.html").delete()
        startTraditional()
        // The failure reaches the edition manager, which stops the load there.
        waitFor("the failure reported and the other pages") {
            ShadowLog.getLogs().any { it.msg == "downloadFailed called" }
                && File(ext, "20261201/html/101.html").exists() && File(ext, "20261201/html/201.html").exists()
        }
        assertFalse(PaperEditionManager.getEditionDetail("20261201")!!.isMainDownloadsDone)
        assertFalse(manifestEntry(20261201)!!.isDownloaded)
        // Once the page is served again, opening the edition again (as its row in the editions list does) loads it.
        File(javaClass.getResource("/paper/pages/102.html")!!.toURI()).copyTo(File(content, "pages/102.html"))
        PaperCoordinator.loadEdition("20261201", false)
        waitForEditionLoaded(20261201)
    }
}
