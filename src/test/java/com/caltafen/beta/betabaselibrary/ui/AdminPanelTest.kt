package com.caltafen.beta.betabaselibrary.ui

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.caltafen.beta.betabaselibrary.BetaBaseMainActivityTablet
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.service.EditionLocalService
import com.caltafen.beta.betabaselibrary.service.EditionManager
import com.caltafen.beta.betabaselibrary.service.IdleState
import com.caltafen.beta.betabaselibrary.service.api.UserProfile
import com.caltafen.beta.betabaselibrary.ui.dialogs.StoryInfoDialog
import com.google.gson.Gson
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.nio.file.Files

/**
 * The admin panel of an editor (preview rights) in the slide-mode tray, with edition ed1 of the editions
 * stand-in and, in preview mode, pv1 of its preview folder.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the app keeps its state in statics, which no other test class may leave behind.
@org.robolectric.annotation.Config(instrumentedPackages = ["tests.admin"])
class AdminPanelTest : SlideModeTestBase() {

    @Before
    fun signInTheEditor() {
        Files.writeString(Files.createDirectories(data.resolve("preview/editions")).resolve("pv1.json"),
            Files.readString(data.resolve("editions/ed1.json")).replace("\"ed1\"", "\"pv1\"").replace("Morning Edition", "Preview Edition"))
        LocalUserPreferences.getSharedInstance().apply {
            setRefreshToken("r1")
            setUserProfile(Gson().fromJson("{\"canPreviewApp\":true}", UserProfile::class.java))
        }
    }

    private fun complete() = EditionManager.getInstance().state is IdleState && EditionLocalService.getInstance().getLocalEdition("ed1")?.isDownloaded == true

    /** The ids of the daily editions stored, which the edition selector lists. */
    private fun editions() = EditionLocalService.getInstance().getLocalEditions(true, false)!!.map { it.id }

    @Test
    fun showsTheEditionRefreshesItAndSwitchesPreviewMode() {
        val main = startMain()
        val tray = main.supportFragmentManager.findFragmentById(R.id.appNavigationTrayFragment) as AppNavigationTray
        tray.requireView().findViewById<View>(R.id.buttonAdmin).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val panel = (tray.childFragmentManager.findFragmentById(R.id.contentContainer) as AdminPanelFragment).requireView()
        val title = panel.findViewById<TextView>(R.id.viewingEditionTitle)
        waitFor("ed1 to be shown") { title.text == "Morning Edition" }
        waitFor("ed1 to be complete") { complete() }
        val requests = host.delivered.size
        panel.findViewById<View>(R.id.editionRefreshBtn).performClick()
        waitFor("ed1 to be fetched again") { host.delivered.size == 2 * requests && complete() && historyDone() }

        // preview mode: the published editions give way to the latest of the preview host, shown and listed
        val toggle = panel.findViewById<CompoundButton>(R.id.toggleUnpublishedMode)
        toggle.performClick()
        waitFor("the preview edition") { toggle.isEnabled && shown() == "pv1" && historyDone() && editions() == listOf("pv1") }
        // and off again: the published edition comes back at once
        toggle.performClick()
        waitFor("ed1 again") { toggle.isEnabled && shown() == "ed1" && complete() && historyDone() && editions() == listOf("ed1") }
        assertFalse(toggle.isChecked || LocalUserPreferences.getSharedInstance().previewMode)
    }

    private fun shown() = EditionManager.getInstance().currentEdition?.id

    /** Whether each edition history refresh begun (an idle manager begins one) has stored its two lists, as the manager logs them. */
    private fun historyDone() = ShadowLog.getLogsForTag("EditionManager").map { it.msg }.let { log ->
        2 * log.count { it == "Refreshing edition history" } == log.count { it.startsWith("Done refreshing") }
    }

    /** The story info dialog (a section header's long press) of a downloaded story; its Refresh fetches the story again. */
    @Test
    fun storyInfoShowsTheStoryTemplateAndEditorAndRefreshesIt() {
        story("a1", "{\"template\":\"Basic\",\"templateName\":\"Feature a1\"}")
        val main = startMain()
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
