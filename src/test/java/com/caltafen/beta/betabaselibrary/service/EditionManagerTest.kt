package com.caltafen.beta.betabaselibrary.service

import android.app.Application
import android.graphics.BitmapFactory
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.caltafen.beta.betabaselibrary.EditionsHost
import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.BetaBaseMainActivityTablet
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.laidOut
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.service.api.UserProfile
import com.caltafen.beta.betabaselibrary.startFromLauncher
import com.caltafen.beta.betabaselibrary.ui.AppNavigationTray
import com.caltafen.beta.betabaselibrary.ui.EditionListItem
import com.caltafen.beta.betabaselibrary.ui.dialogs.MessageDialogFragment
import com.caltafen.stubs.EditionsApiServer
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.EnumSet

/**
 * The classic (slide) edition jobs, from the app's start in slide mode, against the editions
 * stand-in serving src/test/resources/editions (edition ed1: section news a1, a2; section sports b1).
 * The test plays the host's DownloadManager: it fetches each request's file to its destination and
 * broadcasts the completion.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the app keeps its state in statics, which no other test class may leave behind.
@org.robolectric.annotation.Config(instrumentedPackages = ["tests.editions"])
class EditionManagerTest {

    @get:Rule
    val tmp = TemporaryFolder()

    private lateinit var server: EditionsApiServer
    private lateinit var app: Application
    private lateinit var host: EditionsHost

    @Before
    fun setUp() {
        org.robolectric.Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
        val data = EditionsHost.copyEditions(tmp.newFolder("editions").toPath())
        server = EditionsApiServer(data, 18083)
        server.start()
        app = RuntimeEnvironment.getApplication()
        host = EditionsHost(app)
        // Passing false leaves traditional mode off, so each job runs in slide mode.
        BetaBaseApplication.setTraditionalMode(app, false)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * A getter, so every access reads the current singleton rather than one captured at
     * construction.
     */
    private val manager get() = EditionManager.getInstance()

    private fun waitFor(what: String, condition: () -> Boolean) = host.waitFor(what, condition)

    /**
     * Null until the ed1 row has been stored.
     */
    private fun edition() = EditionLocalService.getInstance().getLocalEdition("ed1")

    /**
     * For example, articleDir("sports", "b1") is filesDir/Editions/ed1/sports/b1.
     */
    private fun articleDir(section: String, id: String) = File(app.filesDir, "Editions/ed1/$section/$id")

    /** A returning slide reader's start from the launcher, the stand-in serving ed2 (three days older than ed1) besides ed1. */
    private fun launch(): BetaBaseMainActivityTablet {
        // Only the quoted "ed1" and the exact date string are replaced, so the copy differs from
        // ed1 in its id and date alone.
        File(tmp.root, "editions/editions/ed2.json").writeText(File(tmp.root, "editions/editions/ed1.json").readText().replace("\"ed1\"", "\"ed2\"")
                .replace("2026-12-16T06:00:00Z", "2026-12-13T06:00:00Z"))
        // Marks onboarding as done so the launcher start takes the returning-reader path.
        LocalUserPreferences.getSharedInstance().setHasDoneOnboarding(true)
        return startFromLauncher()
    }

    /** The tray's edition selector, opened; its rows laid out once filled (a second later). */
    private fun selectorRows(main: BetaBaseMainActivityTablet): List<EditionListItem> {
        val tray = main.supportFragmentManager.findFragmentById(R.id.appNavigationTrayFragment) as AppNavigationTray
        tray.requireView().findViewById<View>(R.id.buttonIssueSelection).performClick()
        // Two seconds of looper time covers the selector's one-second fill.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val list = tray.requireView().findViewById<RecyclerView>(R.id.editionList)
        laidOut(list)
        // childCount counts only the rows laid out, so a long list would return just its visible
        // rows.
        return (0 until list.childCount).map { list.getChildAt(it) as EditionListItem }
    }

    /** The start loads the latest edition to the end and shows its sections; the history then lists ed2 too. */
    @Test
    fun launcherStartLoadsTheLatestEditionAndListsTheHistory() {
        val main = launch()
        // Requiring IdleState as well as the downloaded flag lets the later checks run only after
        // the manager has left its loading states.
        waitFor("the edition to be complete") { manager.state is IdleState && edition()?.isDownloaded == true }
        assertEquals("ed1", manager.currentEdition?.id)
        assertTrue(File(articleDir("sports", "b1"), "index.html").readText().contains("b1"))
        // One row per section: news and sports.
        assertEquals(2, main.findViewById<RecyclerView>(R.id.firstSectionRecyclerView).adapter!!.itemCount)
        waitFor("the history to store ed2") { EditionLocalService.getInstance().getLocalEdition("ed2") != null }
        // Rows are listed newest first: ed1, then ed2, which is three days older.
        assertEquals(listOf("ed1", "ed2"), selectorRows(main).map { it.storedEdition.id })
    }

    /** A listed edition whose manifest the stand-in no longer has fails to open, and the loading dialog goes. */
    @Test
    fun failedOpenFromTheSelectorDismissesTheLoadingDialog() {
        val main = launch()
        waitFor("the history to store ed2") { manager.state is IdleState && EditionLocalService.getInstance().getLocalEdition("ed2") != null }
        // Deleted only after ed2 is stored, so the row is listed but its manifest is gone when it
        // is clicked.
        File(tmp.root, "editions/editions/ed2.json").delete()
        selectorRows(main).single { it.storedEdition.id == "ed2" }.findViewById<View>(R.id.editionListItemImage).performClick()
        // Commits the pending fragment transaction so the loading dialog can be found by its tag.
        main.supportFragmentManager.executePendingTransactions()
        assertTrue(main.supportFragmentManager.findFragmentByTag(MessageDialogFragment.TAG) != null)
        waitFor("the failure's toast") { ShadowToast.getTextOfLatestToast()?.startsWith("The edition could not be loaded") == true }
        assertEquals(null, main.supportFragmentManager.findFragmentByTag(MessageDialogFragment.TAG))
    }

    @Test
    fun loadEditionByIdShowsItAtTheStartingStory() {
        manager.loadEditionById("ed1", "a2", true)
        waitFor("the edition to be shown") { manager.currentEdition?.id == "ed1" }
        assertEquals("a2", manager.initialArticleIdToView)
        waitFor("the edition to be complete") { manager.state is IdleState && edition()?.isDownloaded == true }
    }

    @Test
    fun loadOneStoryOfARemoteEditionDownloadsOnlyThatStory() {
        manager.loadArticleById("ed1", "b1")
        waitFor("the story to be extracted") { EditionLocalService.getInstance().fetchArticle("b1")?.isDownloaded == true }
        // a1 shares b1's edition but was never requested, so its row exists and stays not
        // downloaded.
        assertFalse(EditionLocalService.getInstance().fetchArticle("a1").isDownloaded)
        assertTrue(manager.state is IdleState)
    }

    @Test
    fun cancelReturnsToIdleAndReleasesQueuedArticles() {
        host.stalled = true
        manager.loadEditionById("ed1", null, true)
        // The queue is the persisted map keyed by article id; both first-section stories, a1 and
        // a2, must be in it before the cancel.
        waitFor("the initial articles to be queued") { manager.state is LoadingEditionInitialArticlesState
                && LocalUserPreferences.getSharedInstance().downloadManagerArticleQueue.keys.containsAll(listOf("a1", "a2")) }
        manager.cancelDownloads()
        assertTrue(manager.state is IdleState)
        assertTrue(LocalUserPreferences.getSharedInstance().downloadManagerArticleQueue.isEmpty())
        // refresh rereads each row so the flag checked is the stored one.
        edition()!!.sections[0].articles.forEach { it.refresh(); assertFalse(it.isDownloading) }
    }

    @Test
    fun failedInitialArticleDownloadFailsTheLoad() {
        // Ids in host.failing have their downloads fail; a1 is a first-section story, so its
        // failure ends the whole load and leaves no current edition.
        host.failing.add("a1")
        manager.loadEditionById("ed1", null, true)
        waitFor("the load to fail") { manager.state is IdleState }
        val a1 = EditionLocalService.getInstance().fetchArticle("a1")
        assertFalse(a1.isDownloaded || a1.isDownloading)
        assertEquals(null, manager.currentEdition)
    }

    @Test
    fun thumbnailsAreRenderedAtTheSizesAsked() {
        manager.loadEditionById("ed1", null, false)
        val thumbs = ThumbnailService.getInstance()
        waitFor("the thumbnails") {
            thumbs.doesThumbnailExist(ThumbnailSize.CoverLarge, "a1") && thumbs.doesThumbnailExist(ThumbnailSize.IssueSelectorLarge, "a2")
                    && thumbs.doesThumbnailExist(ThumbnailSize.CoverSmall, "b1")
        }
        // phone: the lead story gets the large cover only, later first-section stories also the selector size
        assertFalse(thumbs.doesThumbnailExist(ThumbnailSize.IssueSelectorLarge, "a1"))
        // inJustDecodeBounds makes the decode fill in only the dimensions, without allocating a
        // bitmap.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(thumbs.getThumbnailFile(ThumbnailSize.IssueSelectorLarge, "a2").path, options)
        assertEquals(ThumbnailSize.IssueSelectorLarge.width, options.outWidth)
    }

    private fun loadComplete() {
        manager.loadEditionById("ed1", null, false)
        waitFor("the edition to be complete") { manager.state is IdleState && edition()?.isDownloaded == true }
    }

    @Test
    fun refreshArticleFetchesItAgain() {
        loadComplete()
        manager.refreshArticle(app, "b1")
        // Checked right after the call, so refreshArticle must delete the story folder before it
        // returns.
        assertFalse(articleDir("sports", "b1").exists())
        waitFor("the story to be fetched again") { EditionLocalService.getInstance().fetchArticle("b1").let { it.refresh(); it.isDownloaded } }
        assertTrue(File(articleDir("sports", "b1"), "index.html").exists())
    }

    @Test
    fun refreshCurrentEditionDeletesAndReloadsIt() {
        // With a null id the latest edition, ed1, is opened.
        BetaBaseApplication.openEdition(app, null, null, "test")
        waitFor("the edition to be complete") { manager.state is IdleState && edition()?.isDownloaded == true }
        val requestsBefore = host.delivered.size
        manager.refreshCurrentEdition(app)
        waitFor("the edition to be complete again") { manager.state is IdleState && edition()?.isDownloaded == true }
        // The reload delivers the same requests again: if the first load delivered 5, the total
        // must be 10.
        assertEquals(requestsBefore * 2, host.delivered.size)
    }

    @Test
    fun deleteEditionRemovesRowsFilesAndThumbnails() {
        loadComplete()
        manager.deleteEdition(listOf(edition()), true, true, true)
        assertEquals(null, edition())
        assertEquals(null, EditionLocalService.getInstance().fetchArticle("a1"))
        assertFalse(articleDir("news", "a1").exists())
        assertFalse(ThumbnailService.getInstance().doesThumbnailExist(ThumbnailSize.CoverSmall, "b1"))
    }

    /** The start's history refresh ran before the stand-in was up: a second one stores ed1 (listed, not downloaded). */
    private fun storeHistory() {
        // Reads the private refresh flag through reflection.
        waitFor("the start's refresh to end") { !isRefreshing() }
        manager.refreshIdleState()
        waitFor("the history refresh to store ed1") { edition() != null }
    }

    private fun ageEd1AndPurge(hours: Long) {
        // For hours = 49 the date is set 176,400,000 ms before now, then saved with update.
        edition()!!.apply { editionDate = java.util.Date(System.currentTimeMillis() - hours * 3600_000L); update() }
        manager.purgeOldEditions()
        // the purge runs on AsyncTask's serial executor: a task queued after it runs once it is done
        val after = java.util.concurrent.CountDownLatch(1)
        android.os.AsyncTask.execute { after.countDown() }
        // The 60-second bound makes a stuck purge fail the test instead of hanging it.
        assertTrue(after.await(60, java.util.concurrent.TimeUnit.SECONDS))
    }

    /** The purge date rule: a listed edition 47 h old keeps its files; at 49 h it loses them (rows kept, marked not downloaded, thumbnails kept). */
    @Test
    fun purgeDropsTheFilesOfEditionsOlderThanTwoDaysOnly() {
        storeHistory()
        loadComplete()
        // No edition is in the viewer here, so nothing spares ed1 from the purge;
        // purgeKeepsTheCurrentEdition covers the other case.
        assertEquals(null, manager.currentEdition)
        ageEd1AndPurge(47)
        // At 47 h the edition is still inside two days, so its files stay.
        assertTrue(articleDir("news", "a1").exists() && edition()!!.isDownloaded)
        ageEd1AndPurge(49)
        assertFalse(articleDir("news", "a1").exists() || articleDir("sports", "b1").exists())
        edition()!!.let { it.refresh(); assertFalse(it.isDownloaded) }
        // The rows stay after the purge; only the files go.
        assertTrue(EditionLocalService.getInstance().fetchArticle("b1") != null)
        assertTrue(ThumbnailService.getInstance().doesThumbnailExist(ThumbnailSize.CoverSmall, "b1"))
        assertFalse(EditionLocalService.getInstance().fetchArticle("a1").let { it.refresh(); it.isDownloaded })
        // opened again, the purged edition is fetched again
        BetaBaseApplication.openEdition(app, "ed1", null, "test")
        waitFor("the purged edition to be back") { manager.state is IdleState && File(articleDir("sports", "b1"), "index.html").exists() }
    }

    /** The edition in the viewer is never purged, whatever its date. */
    @Test
    fun purgeKeepsTheCurrentEdition() {
        loadComplete()
        assertEquals("ed1", manager.currentEdition?.id)
        ageEd1AndPurge(49)
        assertTrue(articleDir("news", "a1").exists() && edition()!!.isDownloaded)
    }

    private fun isRefreshing(): Boolean {
        // Looked up by name, so renaming the field makes this throw NoSuchFieldException.
        val f = EditionManager::class.java.getDeclaredField("isRefreshingDailyEditionHistory").apply { isAccessible = true }
        return f.getBoolean(manager)
    }

    @Test
    fun completenessNeedsEveryLaterSectionStoryAndItsSmallCover() {
        loadComplete()
        ThumbnailService.getInstance().delete("b1", EnumSet.of(ThumbnailSize.CoverSmall))
        // Without b1's small cover the edition still counts as ready for display but not as
        // completely downloaded, since b1 is in a later section.
        assertTrue(manager.checkEditionReadyForDisplay(edition()))
        assertFalse(manager.checkEditionCompletelyDownloaded(edition()))
        // hidden lead-section stories don't hold back readiness
        EditionLocalService.getInstance().fetchArticle("a1").apply { isDownloaded = false; showInSection = false; update() }
        assertTrue(manager.checkEditionReadyForDisplay(edition()))
    }

    /**
     * An editor (preview rights, preview mode off) reads slides; the 5-minute check finds a newer
     * edition, whose Download closes the dialog (its date stored as seen) and opens it.
     */
    @Test
    fun newerEditionShowsTheDialogWhoseDownloadOpensIt() {
        launch()
        waitFor("the edition to be complete") { manager.state is IdleState && edition()?.isDownloaded == true }
        // ed1n: ed1 an hour old, every id given an "n"
        val date = Instant.now().minusSeconds(3600).truncatedTo(ChronoUnit.SECONDS)
        File(tmp.root, "editions/editions/ed1n.json").writeText(File(tmp.root, "editions/editions/ed1.json").readText()
                .replace(Regex("\"id\": \"(\\w+)\""), "\"id\": \"$1n\"").replace("2026-12-16T06:00:00Z", date.toString()))
        val prefs = LocalUserPreferences.getSharedInstance().apply {
            setRefreshToken("r1")
            // Gson builds a profile with only canPreviewApp set.
            setUserProfile(Gson().fromJson("{\"canPreviewApp\":true}", UserProfile::class.java))
        }
        // Five minutes of main-looper time fires the periodic new-edition check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        waitFor("the new-edition dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<Button>(R.id.button_download).performClick()
        // The click closes the dialog at once, before the new edition loads.
        assertFalse(dialog.isShowing)
        waitFor("the newer edition to be shown") { manager.currentEdition?.id == "ed1n" }
        assertEquals(java.util.Date.from(date), prefs.userAcknowledgedEditionDate)
    }

    private fun publishBreakingNews(id: String, date: Instant) = File(tmp.root, "editions/breakingnews/$id.json").apply { parentFile!!.mkdirs() }
            .writeText("""{"id":"$id","breakingNewsDate":"${date.truncatedTo(ChronoUnit.SECONDS)}","thumbHeadline":"$id","thumbKicker":"k",
                |"thumbSmUrl1x":"http://127.0.0.1:18083/thumbs/t.png","thumbSmUrl2x":"http://127.0.0.1:18083/thumbs/t.png",
                |"shareSiteUrl":"http://127.0.0.1:18083/story/$id"}""".trimMargin())

    /** The feed is read at the start and again every 5 minutes into BreakingNewsItem rows. */
    @Test
    fun breakingNewsIsPolledEveryFiveMinutes() {
        val news = NewsAlertStoryCreatorService.getInstance()
        publishBreakingNews("n1", Instant.now().minusSeconds(600))
        waitFor("n1 to be stored") { news.getItem("n1") != null }
        publishBreakingNews("n2", Instant.now())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        waitFor("n2 to be stored") { news.getItem("n2") != null }
        // Items are listed newest first: n2, published now, before n1, published ten minutes
        // earlier.
        assertEquals(listOf("n2", "n1"), news.localBreakingNewsItems.map { it.id })
    }

    /** The unread-news rule: the latest story is under seven days old and not older than the last viewing. */
    @Test
    fun breakingNewsIsUnreadWhenRecentAndNotYetViewed() {
        val news = NewsAlertStoryCreatorService.getInstance()
        // refreshBreakingNews runs the callback when its fetch ends; fetched records whether the
        // item was stored, and waitFor polls that flag.
        fun publishAndFetch(id: String, date: Instant) {
            publishBreakingNews(id, date)
            var fetched = false
            news.refreshBreakingNews { fetched = news.getItem(id) != null }
            waitFor("$id to be stored") { fetched }
        }
        assertFalse(news.isUnreadRecentBreakingNews)
        // At eight days old the item is outside the seven-day window, so nothing counts as unread.
        publishAndFetch("old", Instant.now().minus(8, ChronoUnit.DAYS))
        assertFalse(news.isUnreadRecentBreakingNews)
        val latest = Instant.now().minusSeconds(3600).truncatedTo(ChronoUnit.SECONDS)
        publishAndFetch("new", latest)
        assertTrue(news.isUnreadRecentBreakingNews)
        val prefs = LocalUserPreferences.getSharedInstance()
        prefs.setUserViewedNewsAlertDate(java.util.Date.from(latest))
        // A viewing date equal to the latest item's still leaves it unread; only a later one, a
        // second on, marks it read.
        assertTrue(news.isUnreadRecentBreakingNews)
        prefs.setUserViewedNewsAlertDate(java.util.Date.from(latest.plusSeconds(1)))
        assertFalse(news.isUnreadRecentBreakingNews)
    }
}
