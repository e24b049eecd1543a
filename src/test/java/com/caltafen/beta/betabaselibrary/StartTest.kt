/*
 * Launches BetaBaseLauncherActivity with different intents and checks which activity it starts
 * next, what it stores from the config answer, and when the update sheet appears. Some tests run
 * with no ConfigServer and others start one, so server is nullable and stopServer only stops what
 * was started. idleUntil drains the main looper and polls, because answers arrive on other
 * threads. nextStarted builds on it and returns null once the wait runs out.
 */
package com.caltafen.beta.betabaselibrary

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.AppUpdateBottomSheet
import com.caltafen.beta.betabaselibrary.ui.onboarding.OnboardingActivity
import com.caltafen.stubs.ConfigServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.file.Paths

/** The start: launcher → update check (no Play Store here, so it fails and moves on) → manualStartup. */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the app keeps its state in statics, which no other test class may leave behind.
@org.robolectric.annotation.Config(instrumentedPackages = ["tests.start"])
class StartTest {

    private var server: ConfigServer? = null

    @After
    fun stopServer() {
        server?.stop()
    }

    private fun startConfigServer() {
        // Serves the "/start" classpath resource folder; !! fails at once if it is missing.
        server = ConfigServer(Paths.get(javaClass.getResource("/start")!!.toURI()), 18081).also { it.start() }
    }

    /** Runs the main looper until [done] holds or 20 s pass (the update check and the config calls answer on other threads). */
    private fun idleUntil(done: () -> Boolean): Boolean {
        // 200 rounds of 100 ms sleep put the limit at about 20 s, plus the idle time.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(100)
        }
        return false
    }

    private fun nextStarted(): Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var next: Intent? = null
        // The lambda stores the intent as a side effect, so on timeout next stays null.
        idleUntil { next = app.nextStartedActivity; next != null }
        return next
    }

    private fun launch(intent: Intent) =
        Robolectric.buildActivity(BetaBaseLauncherActivity::class.java, intent).setup().get()

    @Test
    fun firstLaunchOpensOnboarding() {
        // No server and no onboarding done: the launcher goes on to onboarding.
        launch(Intent(Intent.ACTION_MAIN))
        assertEquals(OnboardingActivity::class.java.name, nextStarted()?.component?.className)
    }

    @Test
    fun launchAfterOnboardingOpensTheMainActivity() {
        LocalUserPreferences.getSharedInstance().setHasDoneOnboarding(true)
        launch(Intent(Intent.ACTION_MAIN))
        assertEquals(BetaBaseMainActivityTablet::class.java.name, nextStarted()?.component?.className)
    }

    @Test
    fun viewIntentThatIsNoRouteStartsNormally() {
        // A view intent whose URI is no route behaves like a plain main intent.
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.invalid/nothing")))
        assertEquals(OnboardingActivity::class.java.name, nextStarted()?.component?.className)
    }

    @Test
    fun otherActionStartsNothingWhileTheConfigAnswers() {
        startConfigServer()
        launch(Intent(Intent.ACTION_SEND))
        // This test always waits the full 20 s before nextStarted gives up.
        assertNull(nextStarted())
    }

    @Test
    fun configServerTextsAndMeterSettingsAreStored() {
        startConfigServer()
        launch(Intent(Intent.ACTION_MAIN))
        val prefs = LocalUserPreferences.getSharedInstance()
        // Waits for two values because the config answer arrives later; the remaining fields are
        // checked only after both have appeared.
        assertTrue(idleUntil { prefs.prefNewsAlertsTitle == "Free alerts used up" && prefs.pageViewMeterCount == 7 })
        assertEquals("Subscribe to read more news alerts.", prefs.prefNewsAlertsDesc)
        assertEquals(3, prefs.newsAlertsMeterCount)
        assertTrue(prefs.isHardPaywall)
    }

    @Test
    fun missingConfigAnswerKeepsTheStoredTexts() {
        // Serving the "config" subfolder as the root means requests for config/... find nothing,
        // which is the missing answer this test needs.
        server = ConfigServer(Paths.get(javaClass.getResource("/start/config")!!.toURI()), 18081).also { it.start() }
        LocalUserPreferences.getSharedInstance().setPrefNewsAlertsTitle("earlier")
        launch(Intent(Intent.ACTION_MAIN))
        assertEquals(OnboardingActivity::class.java.name, nextStarted()?.component?.className)
        assertEquals("earlier", LocalUserPreferences.getSharedInstance().prefNewsAlertsTitle)
    }

    @Test
    fun cancelledMandatoryUpdateShowsTheUpdateSheetAndOnlyThen() {
        val launcher = launch(Intent(Intent.ACTION_MAIN))
        // Lets the launcher finish its start flow before the results are sent to it.
        nextStarted()
        // RESULT_OK with this request code must not show the sheet; only RESULT_CANCELED below
        // does.
        launcher.onActivityResult(124, Activity.RESULT_OK, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(launcher.supportFragmentManager.findFragmentByTag("appupdate_dialog_fragment"))
        launcher.onActivityResult(124, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = launcher.supportFragmentManager.findFragmentByTag("appupdate_dialog_fragment")
        assertTrue(sheet is AppUpdateBottomSheet && sheet.requireView().findViewById<android.view.View>(R.id.yesButton).isShown)
    }
}
