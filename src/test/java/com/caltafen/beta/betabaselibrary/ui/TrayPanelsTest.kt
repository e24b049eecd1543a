/*
 * Checks three panels of the navigation tray against an EditionsApiServer that serves copies of
 * the test editions from a temporary folder. The panels are the edition selector, news alerts and
 * saved stories. Each test first puts its data in place through the app's singletons
 * (EditionManager, NewsAlertStoryCreatorService, SavedStoriesService) and waits until it is
 * stored. It then opens the panel with openPanel and reads the rows through rows, which forces a
 * layout. tearDown empties the static saved-stories list, since a static would otherwise carry
 * into the next test in this sandbox.
 */
package com.caltafen.beta.betabaselibrary.ui

import com.caltafen.beta.betabaselibrary.EditionsHost
import com.caltafen.beta.betabaselibrary.waitFor
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.BetaBaseMainActivityTablet
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.service.EditionLocalService
import com.caltafen.beta.betabaselibrary.service.EditionManager
import com.caltafen.beta.betabaselibrary.service.NewsAlertStoryCreatorService
import com.caltafen.beta.betabaselibrary.service.savedstories.SavedStoriesService
import com.caltafen.beta.betabaselibrary.ui.savedstories.SavedArticleListItem
import com.caltafen.stubs.EditionsApiServer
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
import org.robolectric.shadows.ShadowPopupMenu
import java.io.File
import java.time.Duration
import java.time.Instant
import java.time.temporal.ChronoUnit

/** The tray's edition selector, news alerts and saved stories panels, against the editions stand-in (edition ed1). */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the app keeps its state in statics, which no other test class may leave behind.
@org.robolectric.annotation.Config(instrumentedPackages = ["tests.traypanels"])
class TrayPanelsTest {

    @get:Rule
    val tmp = TemporaryFolder()
    private lateinit var server: EditionsApiServer
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var main: BetaBaseMainActivityTablet

    @Before
    fun setUp() {
        // Copies the bundled editions into the folder the server then serves from.
        EditionsHost.copyEditions(tmp.root.toPath())
        server = EditionsApiServer(tmp.root.toPath(), 18083).also { it.start() }
        // Picasso's provider, which the app's merged manifest registers
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
        BetaBaseApplication.setTraditionalMode(app, false)
    }

    @After
    fun tearDown() {
        // currentReadLaterItems is static, so it is reset here before the server stops.
        SavedStoriesService.currentReadLaterItems = mutableListOf()
        server.stop()
    }

    /** Starts the main activity, taps the tray button and lets the panel fill its list (after its 1 s spinner). */
    private fun openPanel(buttonId: Int): Fragment {
        // Builds a fresh activity through its full setup lifecycle on every call. The activity is
        // kept in main for later fragment lookups.
        main = Robolectric.buildActivity(BetaBaseMainActivityTablet::class.java).setup().get()
        val tray = main.supportFragmentManager.findFragmentById(R.id.appNavigationTrayFragment) as AppNavigationTray
        tray.requireView().findViewById<View>(buttonId).performClick()
        // Advances the main looper by two seconds, past the panel's one-second spinner, so its
        // list is filled before rows reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // The panel is the tray's child fragment in contentContainer. The !! fails the test if
        // none was opened.
        return tray.childFragmentManager.findFragmentById(R.id.contentContainer)!!
    }

    private fun rows(panel: Fragment, listId: Int): List<View> {
        val list = panel.requireView().findViewById<RecyclerView>(listId)
        // No window ever measures this list, so it is measured and laid out by hand at 1000 by
        // 2000 px. Only after that does it have child views, and only rows that fit in that height
        // are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * True when the article id is waiting in the download manager queue kept in the shared
     * preferences.
     */
    private fun queued(id: String) = LocalUserPreferences.getSharedInstance().downloadManagerArticleQueue.containsKey(id)

    @Test
    fun editionSelectorListsStoredEditionsAndItsMenuOpensThem() {
        // Prompts EditionManager to refresh. The wait below then polls until ed1 appears in local
        // storage.
        EditionManager.getInstance().refreshIdleState()
        waitFor("ed1 to be listed") { EditionLocalService.getInstance().getLocalEdition("ed1") != null }
        // single requires exactly one row, ed1's, and throws otherwise.
        val row = rows(openPanel(R.id.buttonIssueSelection), R.id.editionList).single() as EditionListItem
        assertEquals(EditionLocalService.getInstance().getLocalEdition("ed1").title, row.findViewById<TextView>(R.id.tvEditionListItemTitle).text.toString())
        // a downloaded edition's menu offers a re-download first; delete needs another edition on screen
        EditionLocalService.getInstance().getLocalEdition("ed1").apply { isDownloaded = true; update() }
        row.update(EditionLocalService.getInstance().getLocalEdition("ed1"))
        row.findViewById<View>(R.id.editionMenu).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        assertEquals("Re-download", menu.menu.getItem(0).title)
        assertTrue(!menu.menu.findItem(R.id.action_delete).isEnabled)
        // Choosing the first item, Re-download, queues ed1's stories. a1 appearing in the download
        // queue shows that this happened.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(0))
        waitFor("ed1's stories to be queued") { queued("a1") }
        // a chosen edition closes the tray
        assertFalse((main.supportFragmentManager.findFragmentById(R.id.appNavigationTrayFragment) as AppNavigationTray).isExpanded)
    }

    @Test
    fun newsAlertsListTheStoredNewsAndATapOpensItInTheBrowser() {
        File(tmp.root, "breakingnews").mkdirs()
        // n1 is 600 s old and n2 is 60 s old, so a newest-first list puts n2 on top.
        for ((id, age) in listOf("n1" to 600L, "n2" to 60L)) {
            // The date is truncated to whole seconds and written as ISO-8601 text via
            // Instant.toString.
            File(tmp.root, "breakingnews/$id.json").writeText("""{"id":"$id","breakingNewsDate":"${Instant.now().minusSeconds(age).truncatedTo(ChronoUnit.SECONDS)}",
                |"thumbHeadline":"headline $id","shareSiteUrl":"http://127.0.0.1:18083/story/$id"}""".trimMargin())
        }
        var fetched = false
        // The callback sets fetched once the refresh has run, and the wait polls that flag.
        NewsAlertStoryCreatorService.getInstance().refreshBreakingNews { fetched = true }
        waitFor("the news to be stored") { fetched }
        val rows = rows(openPanel(R.id.buttonNewsAlerts), R.id.newsAlertsList)
        assertEquals(listOf("headline n2", "headline n1"), rows.map { it.findViewById<TextView>(R.id.newsAlertListItemTitle).text.toString() })
        // Tapping n1, the second row, still hands the browser every url in list order: n2 then n1.
        rows[1].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val browser = main.supportFragmentManager.fragments.filterIsInstance<WebBrowserDialog>().single()
        assertEquals(listOf("http://127.0.0.1:18083/story/n2", "http://127.0.0.1:18083/story/n1"), browser.requireArguments().getStringArrayList("urls"))
    }

    @Test
    fun savedStoriesListHeadlinesAndDatesAndASwipeRemovesOne() {
        // Loads ed1 and waits until b1 is stored locally before either story is saved.
        EditionManager.getInstance().loadEditionById("ed1", null, false)
        waitFor("ed1's stories to be stored") { EditionLocalService.getInstance().fetchArticle("b1") != null }
        // a1 is saved before b1, which gives the list order asserted below.
        SavedStoriesService.addSavedItemUnique(app, "a1")
        SavedStoriesService.addSavedItemUnique(app, "b1")
        val panel = openPanel(R.id.buttonReadLater)
        val rows = rows(panel, R.id.savedStoriesRecyclerView).map { it as SavedArticleListItem }
        assertEquals(listOf("a1", "b1"), rows.map { it.localSavedArticle.id })
        assertEquals("Headline b1", rows[1].findViewById<TextView>(R.id.savedArticleListItemTitle).text.toString())
        // The story was saved moments ago, so its relative time reads 0 minutes ago.
        assertEquals("0 minutes ago", rows[1].findViewById<TextView>(R.id.savedArticleListItemDateSaved).text.toString())

        // the swipe, as the list's ItemTouchHelper reports it
        val list = panel.requireView().findViewById<RecyclerView>(R.id.savedStoriesRecyclerView)
        // ItemTouchHelper registers itself as an item decoration when attached to the list, so it
        // is found among the decorations. last picks the one added most recently.
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().last()
        // mCallback is private, so it is read by reflection, letting the test call onSwiped
        // directly instead of simulating a drag.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        // A left swipe on position 0 removes a1. That leaves b1 in the static list and one row
        // after the next layout.
        callback.onSwiped(list.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT)
        assertEquals(listOf("b1"), SavedStoriesService.currentReadLaterItems.map { it.id })
        assertEquals(1, rows(panel, R.id.savedStoriesRecyclerView).size)
    }
}
