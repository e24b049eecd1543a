package com.caltafen.beta.betabaselibrary.ui

import android.app.DownloadManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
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
import org.robolectric.shadows.ShadowDownloadManager
import java.io.File
import java.net.URL
import java.nio.file.Files
import java.nio.file.Paths
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Job 6: the admin panel of an editor (preview rights) in the slide-mode tray, with edition ed1 of the editions stand-in. */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the app keeps its state in statics, which no other test class may leave behind.
@org.robolectric.annotation.Config(instrumentedPackages = ["tests.admin"])
class AdminPanelTest {

    @get:Rule
    val tmp = TemporaryFolder()
    private lateinit var server: EditionsApiServer
    private val app get() = RuntimeEnvironment.getApplication()
    private val delivered = HashSet<Long>()

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
        val source = Paths.get(javaClass.getResource("/editions")!!.toURI())
        Files.walk(source).forEach { p ->
            val to = tmp.root.toPath().resolve(source.relativize(p).toString())
            if (Files.isDirectory(p)) Files.createDirectories(to) else Files.copy(p, to)
        }
        Files.createDirectories(tmp.root.toPath().resolve("articles"))
        for (id in listOf("a1", "a2", "b1")) {
            ZipOutputStream(Files.newOutputStream(tmp.root.toPath().resolve("articles/$id.zip"))).use { zip ->
                zip.putNextEntry(ZipEntry("index.html"))
                zip.write("<html><body>$id</body></html>".toByteArray())
                zip.putNextEntry(ZipEntry("manifest.json"))
                zip.write("{\"template\":\"Basic\",\"templateName\":\"Feature $id\"}".toByteArray())
                zip.closeEntry()
            }
        }
        server = EditionsApiServer(tmp.root.toPath(), 18083).also { it.start() }
        BetaBaseApplication.setTraditionalMode(app, false)
        LocalUserPreferences.getSharedInstance().apply {
            setRefreshToken("r1")
            setUserProfile(Gson().fromJson("{\"canPreviewApp\":true}", UserProfile::class.java))
        }
    }

    @After
    fun tearDown() = server.stop()

    /** The host's DownloadManager: each new request is fetched to its destination, then its completion is broadcast. */
    private fun host() {
        val dm = shadowOf(app.getSystemService(DownloadManager::class.java))
        for (id in 0L..200L) {
            val request = dm.getRequest(id) ?: continue
            if (!delivered.add(id)) continue
            val shadowRequest = shadowOf(request) as ShadowDownloadManager.ShadowRequest
            val target = File(shadowRequest.destination.path!!).apply { parentFile!!.mkdirs() }
            URL(shadowRequest.uri.toString()).openStream().use { input -> target.outputStream().use { input.copyTo(it) } }
            shadowRequest.status = DownloadManager.STATUS_SUCCESSFUL
            app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        }
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        for (i in 0 until 1200) {
            shadowOf(Looper.getMainLooper()).idle()
            host()
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for $what")
    }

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
        val requests = delivered.size
        panel.findViewById<View>(R.id.editionRefreshBtn).performClick()
        waitFor("ed1 to be fetched again") { delivered.size == 2 * requests && complete() }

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
        val requests = delivered.size
        StoryInfoDialog.showStoryInfoDialog(main, "a1", null)
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        val message = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertTrue(message, message.contains("Thumbnail Headline: Headline a1\nTemplate Type: Feature a1") && message.endsWith("Last Edited By: desk"))
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        waitFor("a1 to be fetched again") { delivered.size == requests + 1 && EditionLocalService.getInstance().fetchArticle("a1").let { it.refresh(); it.isDownloaded } }
    }
}
