package com.caltafen.beta.betabaselibrary.service.paper

import android.content.Intent
import android.os.Looper
import com.caltafen.beta.betabaselibrary.BetaBaseLauncherActivity
import com.caltafen.beta.betabaselibrary.data.database.RoomDataSource
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.stubs.PaperContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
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

    private fun waitFor(what: String, check: () -> Boolean) {
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(50)
        }
        fail("timed out waiting for $what")
    }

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
     * Waits until the coordinator has saved the edition as loaded with its images and every page
     * image row is complete (the image service reports done as soon as one page is complete).
     */
    private fun waitForEditionLoaded(date: Int) {
        waitFor("edition $date loaded with its images") {
            PaperEditionManager.getEditionDetail(date.toString())?.imagesDownloaded == true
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
        assertTrue(File(dir, "images/20261201_B1.jpg").exists())
        assertTrue(File(app.filesDir, "fonts/TestSans.ttf").exists())
        assertTrue(File(app.filesDir, "android-fonts-generated.css").readText().contains("TestSans"))
        assertTrue(File(app.filesDir, "appstyles.css").exists())
        val articles = RoomDataSource.getDatabase().editionArticleDao()
        assertEquals(listOf(2, 0, 1), (1..3).map { articles.getEditionArticle(20261201, it)!!.imageCount })
        assertTrue(manifestEntry(20261201)!!.isDownloaded)
    }
}
