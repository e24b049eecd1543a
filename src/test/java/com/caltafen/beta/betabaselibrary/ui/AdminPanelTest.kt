package com.caltafen.beta.betabaselibrary.ui

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.caltafen.beta.betabaselibrary.EditionsHost
import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.BetaBaseMainActivityTablet
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.service.EditionLocalService
import com.caltafen.beta.betabaselibrary.service.EditionManager
import com.caltafen.beta.betabaselibrary.service.IdleState
import com.caltafen.beta.betabaselibrary.service.api.UserProfile
import com.caltafen.beta.betabaselibrary.ui.dialogs.StoryInfoDialog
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 6: the admin panel of an editor (preview rights) in the slide-mode tray, with edition ed1 of the editions stand-in. */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the app keeps its state in statics, which no other test class may leave behind.
@org.robolectric.annotation.Config(instrumentedPackages = ["tests.admin"])
class AdminPanelTest {

    @get:Rule
    val tmp = TemporaryFolder()
    private lateinit var server: EditionsApiServer
    private val app get() = RuntimeEnvironment.getApplication()
    private val host by lazy { EditionsHost(app) }

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
        EditionsHost.copyEditions(tmp.root.toPath()) { "{\"template\":\"Basic\",\"templateName\":\"Feature $it\"}".toByteArray() }
        server = EditionsApiServer(tmp.root.toPath(), 18083).also { it.start() }
        BetaBaseApplication.setTraditionalMode(app, false)
        LocalUserPreferences.getSharedInstance().apply {
            setRefreshToken("r1")
            setUserProfile(Gson().fromJson("{\"canPreviewApp\":true}", UserProfile::class.java))
        }
    }

    @After
    fun tearDown() = server.stop()

    private fun waitFor(what: String, condition: () -> Boolean) = host.waitFor(what, condition)

    private fun complete() = EditionManager.getInstance().state is IdleState && EditionLocalService.getInstance().getLocalEdition("ed1")?.isDownloaded == true

    @Test
    fun showsTheEditionRefreshesItAndSwitchesPreviewMode() {
        val main = Robolectric.buildActivity(BetaBaseMainActivityTablet::class.java).setup().get()
        val tray = main.supportFragmentManager.findFragmentById(R.id.appNavigationTrayFragment) as AppNavigationTray
        tray.requireView().findViewById<View>(R.id.buttonAdmin).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val panel = (tray.childFragmentManager.findFragmentById(R.id.contentContainer) as AdminPanelFragment).requireView()
        val title = panel.findViewById<TextView>(R.id.viewingEditionTitle)
        assertEquals("No edition Selected", title.text.toString())

        EditionManager.getInstance().loadEditionById("ed1", null, true)
        waitFor("ed1 to be shown") { title.text == "Morning Edition" }
        waitFor("ed1 to be complete") { complete() }
        val requests = host.delivered.size
        panel.findViewById<View>(R.id.editionRefreshBtn).performClick()
        waitFor("ed1 to be fetched again") { host.delivered.size == 2 * requests && complete() }

        val toggle = panel.findViewById<CompoundButton>(R.id.toggleUnpublishedMode)
        toggle.performClick()
        waitFor("preview mode") { toggle.isEnabled && LocalUserPreferences.getSharedInstance().previewMode }
        // the published editions are gone: the preview ones come from the other source
        waitFor("the published editions to be removed") { EditionLocalService.getInstance().getLocalEdition("ed1") == null }
        toggle.performClick()
        waitFor("preview mode off") { toggle.isEnabled && !LocalUserPreferences.getSharedInstance().previewMode }
        assertFalse(toggle.isChecked)
        assertTrue(toggle.isEnabled)
    }

    /** The story info dialog (a section header's long press) of a downloaded story; its Refresh fetches the story again. */
    @Test
    fun storyInfoShowsTheStoryTemplateAndEditorAndRefreshesIt() {
        val main = Robolectric.buildActivity(BetaBaseMainActivityTablet::class.java).setup().get()
        EditionManager.getInstance().loadEditionById("ed1", null, true)
        waitFor("ed1 to be complete") { complete() }
        val requests = host.delivered.size
        StoryInfoDialog.showStoryInfoDialog(main, "a1", null)
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        val message = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertTrue(message, message.contains("Thumbnail Headline: Headline a1\nTemplate Type: Feature a1") && message.endsWith("Last Edited By: desk"))
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        waitFor("a1 to be fetched again") { host.delivered.size == requests + 1 && EditionLocalService.getInstance().fetchArticle("a1").let { it.refresh(); it.isDownloaded } }
    }
}
