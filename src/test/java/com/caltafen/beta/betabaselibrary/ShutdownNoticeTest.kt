/*
 * Checks the slide-mode shutdown notice, whose text and force flag come from a JSON file served by
 * a ConfigServer from the temporary folder. notice() writes that file, builds the main activity
 * and waits for the dialog. Each test then clicks a button and checks the traditional-mode flag in
 * the shared preferences and the next started activity. setUp starts every test with onboarding
 * marked done and traditional mode off.
 */
package com.caltafen.beta.betabaselibrary

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.stubs.ConfigServer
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
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

/** The slide-mode shutdown notice, read from the config stand-in's config/newsslide_shutdown.json. */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the app keeps its state in statics, which no other test class may leave behind.
@org.robolectric.annotation.Config(instrumentedPackages = ["tests.shutdown"])
class ShutdownNoticeTest {

    @get:Rule
    val tmp = TemporaryFolder()
    private lateinit var server: ConfigServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        org.robolectric.Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
        server = ConfigServer(tmp.root.toPath(), 18081).also { it.start() }
        BetaBaseApplication.setTraditionalMode(app, false)
        // Onboarding marked done, so each test starts as a returning user.
        LocalUserPreferences.getSharedInstance().setHasDoneOnboarding(true)
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Writes the file before building the activity, so the first config request already finds it.
     */
    private fun notice(forced: Boolean): AlertDialog {
        File(tmp.root, "config").mkdirs()
        // trimMargin strips the text up to "|" on the second line; forced goes in as a bare JSON
        // true or false, and the description keeps its HTML markup.
        File(tmp.root, "config/newsslide_shutdown.json").writeText("""{"requiredShutdownPopup":true,"shutdownTitle":"Slides end soon",
            |"shutdownDescription":"Read the <i>paper</i> instead.","forceSwitchEBlade":$forced}""".trimMargin())
        Robolectric.buildActivity(BetaBaseMainActivityTablet::class.java).setup()
        // Polls until a dialog exists, because the config answer comes back asynchronously.
        return waitForValue("the notice") { ShadowAlertDialog.getLatestAlertDialog() }
    }

    @Test
    fun forcedNoticeCannotBeCancelledAndSwitchesToTraditionalMode() {
        val dialog = notice(true)
        assertEquals("Slides end soon", shadowOf(dialog).title.toString())
        assertFalse(shadowOf(dialog).isCancelable)
        // The forced notice offers only the positive button, so there is no way to stay in slides.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(LocalUserPreferences.getSharedInstance().isTraditionalMode)
        // After the switch, the next started activity must be the main activity again.
        assertEquals(BetaBaseMainActivityTablet::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
    }

    @Test
    fun optionalNoticeCanBeCancelledKeepingSlides() {
        val dialog = notice(false)
        assertTrue(shadowOf(dialog).isCancelable)
        // The negative button only closes the dialog; traditional mode stays off.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertFalse(LocalUserPreferences.getSharedInstance().isTraditionalMode)
    }
}
