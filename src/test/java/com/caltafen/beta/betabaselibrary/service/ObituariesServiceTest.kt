package com.caltafen.beta.betabaselibrary.service

import android.app.Application
import android.os.Looper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.caltafen.beta.betabaselibrary.EditionsHost
import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.ui.ObituariesFragmentMobile
import com.caltafen.beta.betabaselibrary.ui.views.SectionAccordionObitItemViewMobile
import com.caltafen.stubs.EditionsApiServer
import org.junit.After
import org.junit.Assert.assertEquals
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
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.attribute.FileTime
import java.time.Instant
import java.util.Date
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Obituaries of the current edition against the editions stand-in: src/test/resources/editions with
 * ed1 given an obituary archive (obits/obit.zip, two obituaries). The test plays the host's
 * DownloadManager: each request is fetched to its destination and its completion broadcast.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the app keeps its state in statics, which no other test class may leave behind.
@org.robolectric.annotation.Config(instrumentedPackages = ["tests.obituaries"])
class ObituariesServiceTest {

    @get:Rule
    val tmp = TemporaryFolder()

    private lateinit var server: EditionsApiServer
    private lateinit var app: Application
    private lateinit var obitZip: Path
    private lateinit var host: EditionsHost

    @Before
    fun setUp() {
        org.robolectric.Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
        val data = EditionsHost.copyEditions(tmp.newFolder("editions").toPath())
        val ed1 = data.resolve("editions/ed1.json")
        Files.writeString(ed1, Files.readString(ed1).replace("\"hasObituaries\": false", "\"hasObituaries\": true")
                .replace("\"obituaryUrl\": null", "\"obituaryUrl\": \"http://127.0.0.1:18083/obits/obit.zip\""))
        obitZip = Files.createDirectories(data.resolve("obits")).resolve("obit.zip")
        ZipOutputStream(Files.newOutputStream(obitZip)).use { zip ->
            zip.putNextEntry(ZipEntry("obit_manifest.json"))
            zip.write(("""{"obituaries":[{"obituaryId":1,"name":"Ann Example","location":"Toledo","brief":"b","photoPath":"p1.png","obitDetailsUrl":"http://127.0.0.1:18083/obit/1"},""" +
                    """{"obituaryId":2,"name":"Bob Example","location":"Maumee","brief":"b","obitDetailsUrl":"not a url"}]}""").toByteArray())
            zip.closeEntry()
        }
        server = EditionsApiServer(data, 18083)
        server.start()
        app = RuntimeEnvironment.getApplication()
        host = EditionsHost(app)
        BetaBaseApplication.setTraditionalMode(app, false)
        EditionManager.getInstance().loadEditionById("ed1", null, false)
        waitFor("ed1 to be the current edition") { EditionManager.getInstance().currentEdition?.id == "ed1" }
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun waitFor(what: String, condition: () -> Boolean) = host.waitFor(what, condition)

    @Test
    fun tappingTheObituariesRowDownloadsAndShowsTheArchive() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        SectionAccordionObitItemViewMobile(activity).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("ObituariesDialog") as DialogFragment
        val fragment = dialog.childFragmentManager.fragments.single() as ObituariesFragmentMobile
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.obitList)
        waitFor("the obituaries to be shown") { list.adapter?.itemCount == 2 }

        val obits = ObituariesService.getInstance().getLatestLocalObits(app)
        assertEquals(listOf("Ann Example", "Bob Example"), obits.map { it.name })
        assertEquals("file://${app.filesDir}/obit/p1.png", obits[0].photoPath)
        assertNull(obits[1].obitDetailsUrl)
        assertTrue(LocalUserPreferences.getSharedInstance().obitsLastDownloadedDate.time > 0)
    }

    /** What isUpdateAvailable answers: "update", "none" or "error". */
    private fun check(): String {
        val answers = LinkedBlockingQueue<String>()
        ObituariesService.isUpdateAvailable(object : ObituariesService.IsUpdateAvailableCallback() {
            override fun onResponse(isUpdateAvailable: Boolean) { answers.add(if (isUpdateAvailable) "update" else "none") }
            override fun onError() { answers.add("error") }
        })
        return answers.poll(60, TimeUnit.SECONDS) ?: "no answer"
    }

    @Test
    fun onlyALastModifiedAfterTheLastDownloadIsAnUpdate() {
        val modified = Instant.parse("2026-12-16T06:00:00Z")
        Files.setLastModifiedTime(obitZip, FileTime.from(modified))
        val prefs = LocalUserPreferences.getSharedInstance()

        prefs.obitsLastDownloadedDate = Date.from(modified.minusSeconds(1))
        assertEquals("update", check())
        prefs.obitsLastDownloadedDate = Date.from(modified)
        assertEquals("none", check())
        prefs.obitsLastDownloadedDate = Date.from(modified.plusSeconds(3600))
        assertEquals("none", check())

        Files.delete(obitZip)
        assertEquals("error", check())
    }
}
