/*
 * Drives the slide-mode navigation tray of the tablet main activity under Robolectric, against a
 * local editions server rooted in a temporary folder. Each test calls start(), which builds the
 * activity, idles the main looper and keeps the tray fragment in tray. tap() then clicks a tray
 * button, idles again so fragment transactions run, and returns whatever fragment sits in the
 * tray's content container. Preferences the tray reads when it is created are set before start().
 * A profile change after start reaches the tray through a synchronous local broadcast.
 */
package com.caltafen.beta.betabaselibrary.ui

import com.caltafen.beta.betabaselibrary.waitFor
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.BetaBaseMainActivityTablet
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.service.NewEditionService
import com.caltafen.beta.betabaselibrary.service.NewsAlertStoryCreatorService
import com.caltafen.beta.betabaselibrary.service.api.UserProfile
import com.caltafen.beta.betabaselibrary.ui.savedstories.SavedStoriesFragment
import com.caltafen.stubs.EditionsApiServer
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Instant
import java.time.temporal.ChronoUnit

/** The slide-mode navigation tray of the main activity (phone layout: a hamburger opens it). */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the app keeps its state in statics, which no other test class may leave behind.
@org.robolectric.annotation.Config(instrumentedPackages = ["tests.tray"])
class AppNavigationTrayTest {

    /**
     * Each test gets a fresh root folder, which the server is given in setUp and into which tests
     * drop data files such as the news alert.
     */
    @get:Rule
    val tmp = TemporaryFolder()
    /**
     * Created and started per test in setUp and stopped in tearDown; its fixed port 18083 is the
     * one written into the news file's shareSiteUrl.
     */
    private lateinit var server: EditionsApiServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Registers Picasso's content provider by hand; that provider hands Picasso the
        // application context.
        org.robolectric.Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
        server = EditionsApiServer(tmp.root.toPath(), 18083).also { it.start() }
        BetaBaseApplication.setTraditionalMode(app, false)
        LocalUserPreferences.getSharedInstance().setHasDoneOnboarding(true)
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Set only by start(); calling button() or tap() before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tray: AppNavigationTray

    private fun start() {
        // setup() takes the activity through create, start and resume; the idle that follows runs
        // posted work, so the tray fragment is attached before it is looked up.
        val main = Robolectric.buildActivity(BetaBaseMainActivityTablet::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        tray = main.supportFragmentManager.findFragmentById(R.id.appNavigationTrayFragment) as AppNavigationTray
    }

    private fun button(id: Int): View = tray.requireView().findViewById(id)

    /**
     * Returns null when the tap leaves the content container empty, as the second Help tap below
     * does.
     */
    private fun tap(id: Int): Fragment? {
        button(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return tray.childFragmentManager.findFragmentById(R.id.contentContainer)
    }

    @Test
    fun buttonsOpenTheirPanelsRefreshAndSwitchMode() {
        // an editor (preview rights): the slide-mode new-edition check runs only for previews
        LocalUserPreferences.getSharedInstance().apply {
            setRefreshToken("r1")
            setUserProfile(Gson().fromJson("{\"canPreviewApp\":true}", UserProfile::class.java))
        }
        start()
        assertTrue(tap(R.id.buttonIssueSelection) is EditionSelectionFragment && tray.isExpanded)
        assertTrue(tap(R.id.buttonReadLater) is SavedStoriesFragment)
        assertTrue(tap(R.id.buttonSettings) is SettingsFragment)
        val help = tap(R.id.buttonHelp)
        assertTrue(help is HelpFragment && help.requireView().isShown)
        // the selected button again collapses the tray and drops its panel
        assertNull(tap(R.id.buttonHelp))
        assertFalse(tray.isExpanded)

        // The tap's panel is ignored; the check shows up only as the start broadcast, which the
        // shadow application records.
        tap(R.id.buttonRefresh)
        waitFor("the new-edition check") { shadowOf(app).broadcastIntents.any { it.action == NewEditionService.INTENT_CHECKING_FOR_NEW_EDITION_START } }

        // Mode select opens an AlertDialog; choosing item 0 and confirming stores traditional mode
        // and starts the main activity again, as the two assertions read back.
        tap(R.id.buttonModeSelect)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.listView.performItemClick(dialog.listView, 0, 0)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(LocalUserPreferences.getSharedInstance().isTraditionalMode)
        assertEquals(BetaBaseMainActivityTablet::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
    }

    /** The hamburger opens the news alerts when there is recent news, the edition selector otherwise; unread news badges the alerts button. */
    @Test
    fun hamburgerOpensNewsAlertsOnlyForRecentNews() {
        start()
        assertTrue(tap(R.id.hamburgerButton) is EditionSelectionFragment)
        tap(R.id.closeButton)
        // The news file sits under the server's root, where the refresh below reads it from.
        File(tmp.root, "breakingnews").mkdirs()
        // The date is ten minutes ago, truncated to whole seconds so that Instant.toString gives a
        // plain ISO-8601 value; trimMargin strips the leading "|" of the second line.
        File(tmp.root, "breakingnews/n1.json").writeText("""{"id":"n1","breakingNewsDate":"${Instant.now().minusSeconds(600).truncatedTo(ChronoUnit.SECONDS)}",
            |"thumbHeadline":"n1","shareSiteUrl":"http://127.0.0.1:18083/story/n1"}""".trimMargin())
        var fetched = false
        // The refresh completes asynchronously, so the callback's flag is what the wait checks.
        NewsAlertStoryCreatorService.getInstance().refreshBreakingNews { fetched = true }
        waitFor("the news to be stored") { fetched }
        // This tap also idles the main looper, so pending UI updates run before the badge is read.
        tap(R.id.closeButton)
        // The unread badge is the alerts button's foreground drawable; null means no badge.
        assertNotNull(button(R.id.buttonNewsAlerts).foreground)
        assertTrue(tap(R.id.hamburgerButton) is NewsAlertsSelectionFragment)
        tap(R.id.closeButton)
        // the alerts were opened just now: read, so no badge
        assertNull(button(R.id.buttonNewsAlerts).foreground)
    }

    /** The admin button shows for a profile that may preview (or do everything), the cart button while the cart holds items. */
    @Test
    fun adminButtonForPreviewProfilesAndCartButtonForItems() {
        start()
        assertEquals(View.GONE, button(R.id.buttonAdmin).visibility)
        val broadcasts = LocalBroadcastManager.getInstance(app)
        // Each pair is a profile and the admin button visibility expected for it: false preview
        // rights hides it, and canEverything alone is enough to show it.
        for ((profile, shown) in listOf("{\"canPreviewApp\":false}" to View.GONE, "{\"canEverything\":true}" to View.VISIBLE,
                "{\"canPreviewApp\":true}" to View.VISIBLE)) {
            LocalUserPreferences.getSharedInstance().setUserProfile(Gson().fromJson(profile, UserProfile::class.java))
            // sendBroadcastSync delivers on this thread before returning, so the visibility can be
            // asserted immediately.
            broadcasts.sendBroadcastSync(Intent("USER_PROFILE_RETRIEVED"))
            // The profile JSON is the assertion message, naming the failing row.
            assertEquals(profile, shown, button(R.id.buttonAdmin).visibility)
        }
        assertTrue(tap(R.id.buttonAdmin) is AdminPanelFragment)
        assertEquals(View.GONE, button(R.id.buttonCart).visibility)
        // A cart update with quantity 2 shows the cart button.
        broadcasts.sendBroadcastSync(Intent("intent_cart_updated").putExtra("extra_cart_quantity", 2))
        assertEquals(View.VISIBLE, button(R.id.buttonCart).visibility)
    }
}
