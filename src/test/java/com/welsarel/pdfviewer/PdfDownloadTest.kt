package com.welsarel.pdfviewer

import com.caltafen.beta.betabaselibrary.ui.paper.GrantingAccessApi
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.caltafen.beta.betabaselibrary.BetaBaseLauncherActivity
import com.caltafen.beta.betabaselibrary.BetaBaseMainActivityTablet
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.piano.PianoNewService
import com.caltafen.beta.betabaselibrary.ui.paper.PaperViewerFragment
import com.caltafen.stubs.PaperContentServer
import org.junit.After
import org.junit.Assert.assertEquals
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
import java.time.Duration

/** PDF downloads from the side menu of the paper main screen, against the content stand-in. */
@RunWith(RobolectricTestRunner::class)
// The Piano access list of the tests: token-1 is granted access (the stand-in itself grants none); a sandbox of its own.
@org.robolectric.annotation.Config(shadows = [GrantingAccessApi::class], instrumentedPackages = ["io.piano.android.api.anon.api", "pdf.download"])
class PdfDownloadTest {

    @get:Rule
    val tmp = TemporaryFolder()
    private lateinit var content: PaperContentServer
    private lateinit var root: File

    @Before
    fun setUp() {
        root = tmp.newFolder("content")
        File(javaClass.getResource("/mainscreen/content")!!.toURI()).copyRecursively(root)
        // The edition as SideMenuSheetsTest serves it; a new lastModified makes the app, whose manifest
        // outlives a test, download it again.
        val manifest = File(root, "manifest.json")
        manifest.writeText(manifest.readText().replace("\"lastModified\":\"1\"", "\"lastModified\":\"${System.nanoTime()}\"")
            .replace("\"adType\":\"Rich Media\"", "\"adType\":\"Rich Media\",\"isPuzzleChecked\":true")
            .replace("\"sectionPageIdsMap\":null", "\"sectionPageIdsMap\": [" +
            "{\"section\": \"A\", \"pageIds\": [{\"id\": 101, \"page\": 1}, {\"id\": 102, \"page\": 2}]}, " +
            "{\"section\": \"B\", \"pageIds\": [{\"id\": 103, \"page\": 1}, {\"id\": 104, \"page\": 2}]}]"))
        content = PaperContentServer(root.toPath(), 18082)
        content.start()
        PaperViewerFragment.paperViewer = null
        PaperViewerFragment.lastDisplayedEdition = null
        val prefs = LocalUserPreferences.getSharedInstance()
        prefs.setHasDoneOnboarding(true)
        prefs.setTraditionalMode(true)
        prefs.setPianoUserToken("token-1")
        PianoNewService.initPiano(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        content.stop()
    }

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun waitFor(check: () -> Boolean): Boolean {
        for (i in 0 until 600) {
            idle()
            if (check()) return true
            Thread.sleep(100)
        }
        return false
    }

    private fun startMain(): BetaBaseMainActivityTablet {
        Robolectric.buildActivity(BetaBaseLauncherActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        var next: Intent? = null
        waitFor { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next != null }
        val main = Robolectric.buildActivity(BetaBaseMainActivityTablet::class.java, next).setup().get()
        waitFor { (main.paperViewer?.viewBinding?.paperViewPager?.adapter?.count ?: 0) > 0 }
        assertTrue(waitFor { PianoNewService.isUserHaveAccess() })
        return main
    }

    private fun menu(main: BetaBaseMainActivityTablet, item: Int) {
        idle(600)
        main.onClicked(main.getString(item))
        idle()
    }

    /** A PDF of [pages] empty pages, padded by a comment to at least [size] bytes. */
    private fun writePdf(path: String, pages: Int, size: Int = 1200) {
        val objs = mutableListOf("<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [${(0 until pages).joinToString(" ") { "${3 + it} 0 R" }}] /Count $pages >>")
        repeat(pages) { objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 300] >>") }
        val out = StringBuilder("%PDF-1.4\n%" + "x".repeat(maxOf(0, size - 400)) + "\n")
        val offsets = objs.mapIndexed { i, o -> out.length.also { out.append("${i + 1} 0 obj\n$o\nendobj\n") } }
        val xref = out.length
        out.append("xref\n0 ${objs.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { out.append(String.format("%010d 00000 n \n", it)) }
        out.append("trailer\n<< /Size ${objs.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        File(root, path).apply { parentFile!!.mkdirs() }.writeText(out.toString())
    }

    /** Job 4: print edition downloads the edition PDF through Fetch with the progress dialog and opens it in the viewer. */
    @Test
    fun printEditionDownloadsAndOpensViewer() {
        writePdf("pdf/2026/12/20261217.pdf", 2)
        val main = startMain()
        menu(main, R.string.menu_print_edition)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(main.getString(R.string.str_download_edtion_for_print), dialog.findViewById<TextView>(R.id.tvTitle).text)
        var open: Intent? = null
        assertTrue(waitFor { open = shadowOf(main).nextStartedActivity; open != null })
        assertEquals(NewPdfViewerActivity::class.java.name, open!!.component!!.className)
        assertEquals(File(root, "pdf/2026/12/20261217.pdf").readText(), File(open!!.getStringExtra("pdf_file")!!).readText())
        assertTrue(!dialog.isShowing)
    }

    /** Rule: a downloaded file under 1000 bytes is deleted and reported as not available. */
    @Test
    fun smallFileIsReportedNotAvailable() {
        writePdf("pdf/1/2026/12/20261217_A.pdf", 1, size = 0)
        val main = startMain()
        main.downloadSectionPdf("A")
        assertTrue(waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvTitle)?.text ==
            main.getString(R.string.str_error_downloading_edition_section_file) })
        assertEquals("PDF is currently not available, please try again later.",
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvMessage).text.toString())
        assertTrue(!File(main.getExternalFilesDir(null), "20261217/20261217_A.pdf").exists())
        assertEquals(null, shadowOf(main).nextStartedActivity)
    }
}
