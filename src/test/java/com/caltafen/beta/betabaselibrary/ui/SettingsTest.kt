/*
 * Drives the navigation tray's settings panel in a fresh main activity, against an
 * EditionsApiServer on port 18083 backed by a temporary folder. setUp marks the device online,
 * turns traditional mode off, marks onboarding done and initialises PianoNewService. It then
 * starts from the launcher and opens settings, so each test begins on the Device pane. Taps go
 * through tapSettings, which idles the main looper so that fragment swaps and dialogs are in place
 * before the test reads them. One test toggles device switches and follows the account pane as a
 * Piano token comes and goes. The other signs a Story Creator in and out from the debug menu and
 * shares stats.
 */
package com.caltafen.beta.betabaselibrary.ui

import com.caltafen.beta.betabaselibrary.startFromLauncher
import com.caltafen.beta.betabaselibrary.waitFor
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.piano.PianoNewService
import com.caltafen.beta.betabaselibrary.service.api.AuthApiClient
import com.caltafen.beta.betabaselibrary.ui.settings.AccountFragment
import com.caltafen.beta.betabaselibrary.ui.settings.NoAccountFragment
import com.caltafen.beta.betabaselibrary.ui.settings.PreferencesFragment
import com.caltafen.beta.betabaselibrary.ui.settings.StoryCreatorSignInDialog
import com.caltafen.stubs.EditionsApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File

/** The tray's settings panel, its Device and Account panes and its debug menu (Story Creator sign-in against the editions stand-in). */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the app keeps its state in statics, which no other test class may leave behind.
@org.robolectric.annotation.Config(instrumentedPackages = ["tests.settings"])
class SettingsTest {

    /**
     * A new folder for each test, used as the server's data root, so account files written by one
     * test never reach another.
     */
    @get:Rule
    val tmp = TemporaryFolder()
    private lateinit var server: EditionsApiServer
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Looked up through getSharedInstance on every access rather than held in a field.
     */
    private val prefs get() = LocalUserPreferences.getSharedInstance()
    private lateinit var tray: AppNavigationTray

    @Before
    fun setUp() {
        // Registered before the activity is built, so Picasso can find its context when views load
        // images.
        org.robolectric.Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
        server = EditionsApiServer(tmp.root.toPath(), 18083).also { it.start() }
        // the device is online: its active network reaches the internet
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        // Turns slide mode on, before the activity starts.
        BetaBaseApplication.setTraditionalMode(app, false)
        // as the end of onboarding does, before the main activity is first reached
        LocalUserPreferences.getSharedInstance().setHasDoneOnboarding(true)
        PianoNewService.initPiano(app)
        val main = startFromLauncher()
        tray = main.supportFragmentManager.findFragmentById(R.id.appNavigationTrayFragment) as AppNavigationTray
        // Opens the settings panel. Idling runs the posted fragment work, so pane() is non-null
        // when a test begins.
        tray.requireView().findViewById<View>(R.id.buttonSettings).performClick()
        idle()
    }

    @After
    fun tearDown() = server.stop()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The pane currently attached to the settings container, or null when none is.
     */
    private fun pane(): Fragment? = tray.childFragmentManager.findFragmentById(R.id.settings_container)

    /**
     * Clicks a view inside the settings fragment itself, such as a segment button or the version
     * info. It then idles so the resulting pane swap or dialog has happened.
     */
    private fun tapSettings(id: Int) {
        tray.settingsFragment.requireView().findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun deviceSwitchesAreStoredAndTheAccountPaneFollowsTheSignIn() {
        // Device is the pane shown right after setUp.
        val device = pane() as PreferencesFragment
        // Every preference row wraps a Switch with the shared id switchToggle, so the row id
        // chooses which switch is returned.
        fun switch(row: Int) = device.requireView().findViewById<ViewGroup>(row).findViewById<Switch>(R.id.switchToggle)
        val automatic = prefs.automaticDownloads
        // The stored value is read first so the test works whichever way it starts: the click must
        // flip it. The cellular data switch is enabled exactly when automatic downloads end up on.
        switch(R.id.automatic_downloads).performClick()
        assertEquals(!automatic, prefs.automaticDownloads)
        assertEquals(!automatic, switch(R.id.cellular_data).isEnabled)
        val alerts = prefs.breakingNewsNotify
        switch(R.id.notification_breaking_news).performClick()
        assertEquals(!alerts, prefs.breakingNewsNotify)

        // Segment 2 is the account pane. With no token stored it shows NoAccountFragment.
        tapSettings(R.id.section_segment_group_2)
        assertTrue(pane() is NoAccountFragment)

        // a Piano sign-in still in force: the account pane; Piano grants no access, and its stand-in knows no user
        tapSettings(R.id.section_segment_group_1)
        // A token valid for one more hour: the expiry is in epoch seconds, the current millis /
        // 1000 + 3600.
        prefs.setPianoUserToken("t1")
        prefs.setPianoAccessExpireDate(System.currentTimeMillis() / 1000 + 3600)
        tapSettings(R.id.section_segment_group_2)
        val account = pane() as AccountFragment
        // The access text is filled asynchronously, so it is polled until it reads None.
        waitFor("the account's access") { account.requireView().findViewById<TextView>(R.id.accountDigitalAccess).text == "None" }
        assertTrue(account.requireView().findViewById<View>(R.id.purchaseAccessButton).isShown)

        // Logging out clears the stored token and swaps the pane back to NoAccountFragment.
        account.requireView().findViewById<View>(R.id.logoutButton).performClick()
        idle()
        assertTrue(pane() is NoAccountFragment)
        assertNull(prefs.pianoUserToken)
    }

    /**
     * Tapping version info opens an AlertDialog list. ShadowDialog returns the most recently shown
     * dialog, which is this one.
     */
    private fun debugMenu(): AlertDialog {
        tapSettings(R.id.version_info)
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun debugMenuSignsAStoryCreatorInAndOutAndSharesStats() {
        // Writes an account file into the server's data root. The password is pw and the profile
        // has canPreviewApp set, which is what makes the admin button appear below.
        File(tmp.root, "accounts").mkdirs()
        File(tmp.root, "accounts/editor@example.test.json").writeText("""{"password":"pw","accessToken":"a","refreshToken":"r",
            |"userProfile":{"email":"editor@example.test","canPreviewApp":true}}""".trimMargin())
        // Item 0 opens the sign-in dialog while no one is signed in. Later in this test, with a
        // session open, the same item signs out.
        debugMenu().listView.performItemClick(null, 0, 0)
        idle()
        val dialog = tray.childFragmentManager.findFragmentByTag("Login") as StoryCreatorSignInDialog
        val view = dialog.requireView()
        assertEquals(StoryCreatorSignInDialog.PAGE_SIGN_IN, view.findViewById<ViewFlipper>(R.id.storyCreatorPages).displayedChild)
        view.findViewById<EditText>(R.id.storyCreatorEmail).setText("editor@example.test")
        // A wrong password comes first, so the error text is checked before the real sign-in.
        view.findViewById<EditText>(R.id.storyCreatorPassword).setText("wrong")
        view.findViewById<View>(R.id.storyCreatorSignIn).performClick()
        waitFor("the refusal") { view.findViewById<TextView>(R.id.storyCreatorError).text == app.getString(R.string.story_creator_sign_in_failed) }
        view.findViewById<EditText>(R.id.storyCreatorPassword).setText("pw")
        view.findViewById<View>(R.id.storyCreatorSignIn).performClick()
        // The flipper moves from PAGE_SIGN_IN to PAGE_SIGNED_IN once the server accepts the
        // password.
        waitFor("the sign-in") { view.findViewById<ViewFlipper>(R.id.storyCreatorPages).displayedChild == StoryCreatorSignInDialog.PAGE_SIGNED_IN }
        assertTrue(AuthApiClient.getSharedInstance().isLoggedIn)
        // the profile may preview: the tray shows the admin button
        assertEquals(View.VISIBLE, tray.requireView().findViewById<View>(R.id.buttonAdmin).visibility)

        // The same item, now with a session open, signs out and hides the admin button.
        debugMenu().listView.performItemClick(null, 0, 0)
        idle()
        assertFalse(AuthApiClient.getSharedInstance().isLoggedIn)
        assertEquals(View.GONE, tray.requireView().findViewById<View>(R.id.buttonAdmin).visibility)

        // Item 1 shares stats. It starts a chooser whose wrapped intent carries text containing
        // Channel ID.
        debugMenu().listView.performItemClick(null, 1, 1)
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertTrue(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Channel ID"))
    }
}
