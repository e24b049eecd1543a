/*
 * Checks that an edition's obituaries can be downloaded, shown and checked for updates. Before
 * each test, a zip holding a two-entry obituary manifest is written into the served data folder,
 * the app is started, and the test waits until ed1 is the current edition. editEdition rewrites
 * ed1's JSON so the edition offers obituaries and points at that zip. One test taps the obituaries
 * row and checks the drawn rows and what the service stored. The other checks that
 * isUpdateAvailable compares the zip's modification time against the last download date.
 */
package com.caltafen.beta.betabaselibrary.service

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.caltafen.beta.betabaselibrary.BetaBaseMainActivityTablet
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.laidOut
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.ui.ObituariesFragmentMobile
import com.caltafen.beta.betabaselibrary.ui.SlideModeTestBase
import com.caltafen.beta.betabaselibrary.ui.views.SectionAccordionViewMobile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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
 * Obituaries of the current edition, started from the launcher in slide mode on a phone, against the editions stand-in:
 * src/test/resources/editions with ed1 given an obituary archive (obits/obit.zip, two obituaries).
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the app keeps its state in statics, which no other test class may leave behind.
@org.robolectric.annotation.Config(instrumentedPackages = ["tests.obituaries"])
class ObituariesServiceTest : SlideModeTestBase() {

    private lateinit var obitZip: Path
    private lateinit var main: BetaBaseMainActivityTablet

    /**
     * Both replaces match only this exact spacing of the keys; if the JSON spells them
     * differently, it passes through unchanged and ed1 offers no obituaries.
     */
    override fun editEdition(json: String) = json.replace("\"hasObituaries\": false", "\"hasObituaries\": true")
            .replace("\"obituaryUrl\": null", "\"obituaryUrl\": \"http://127.0.0.1:18083/obits/obit.zip\"")

    @Before
    fun startWithObituaries() {
        // createDirectories does not fail if obits already exists.
        obitZip = Files.createDirectories(data.resolve("obits")).resolve("obit.zip")
        // use closes the stream before startMain, so the archive is complete before the app can
        // ask for it.
        ZipOutputStream(Files.newOutputStream(obitZip)).use { zip ->
            zip.putNextEntry(ZipEntry("obit_manifest.json"))
            // The first entry has a photo and a valid details URL; the second has no photo and a
            // details URL that is not a URL. The checks below expect the photo path turned into a
            // file URL under filesDir/obit and the bad URL read back as null.
            zip.write(("""{"obituaries":[{"obituaryId":1,"name":"Ann Example","location":"Toledo","brief":"b","photoPath":"p1.png","obitDetailsUrl":"http://127.0.0.1:18083/obit/1"},""" +
                    """{"obituaryId":2,"name":"Bob Example","location":"Maumee","brief":"b","obitDetailsUrl":"not a url"}]}""").toByteArray())
            zip.closeEntry()
        }
        main = startMain()
        waitFor("ed1 to be the current edition") { EditionManager.getInstance().currentEdition?.id == "ed1" }
    }

    /** The section navigation's obituaries row opens the dialog, which downloads the archive and draws its rows. */
    @Test
    fun tappingTheObituariesRowDownloadsAndShowsTheArchive() {
        // The obituaries row is the accordion's second child, so the test waits for two children
        // and clicks index 1.
        waitFor("the obituaries row") { main.findViewById<SectionAccordionViewMobile>(R.id.sectionAccordionView)?.childCount == 2 }
        main.findViewById<SectionAccordionViewMobile>(R.id.sectionAccordionView).getChildAt(1).performClick()
        // Running the queued main-looper work commits the dialog's fragment transaction before the
        // test looks it up by tag.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = main.supportFragmentManager.findFragmentByTag("ObituariesDialog") as DialogFragment
        val fragment = dialog.childFragmentManager.fragments.single() as ObituariesFragmentMobile
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.obitList)
        waitFor("the obituaries to be read") { list.adapter?.itemCount == 2 }
        // A RecyclerView creates its row views only during layout, so itemCount alone leaves no
        // children to read names from.
        laidOut(list)
        assertEquals(listOf("Ann Example", "Bob Example"), (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.obitName).text.toString() })

        val obits = ObituariesService.getInstance().getLatestLocalObits(app)
        assertEquals("file://${app.filesDir}/obit/p1.png", obits[0].photoPath)
        assertNull(obits[1].obitDetailsUrl)
        // A positive time shows the download was recorded.
        assertTrue(LocalUserPreferences.getSharedInstance().obitsLastDownloadedDate.time > 0)
    }

    /** What isUpdateAvailable answers: "update", "none" or "error". */
    private fun check(): String {
        // The queue carries the callback's answer to the test thread; after 60 s with no answer,
        // "no answer" is returned and the assertion fails.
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

        // With the zip modified at time T, a last download at T minus 1 s gives "update", and both
        // T and T plus 3600 s give "none", so only a strictly later modification counts.
        prefs.obitsLastDownloadedDate = Date.from(modified.minusSeconds(1))
        assertEquals("update", check())
        prefs.obitsLastDownloadedDate = Date.from(modified)
        assertEquals("none", check())
        prefs.obitsLastDownloadedDate = Date.from(modified.plusSeconds(3600))
        assertEquals("none", check())

        // With the archive gone, the check reports an error, not "none".
        Files.delete(obitZip)
        assertEquals("error", check())
    }
}
