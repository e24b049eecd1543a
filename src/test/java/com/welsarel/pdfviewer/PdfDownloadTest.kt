package com.welsarel.pdfviewer

import com.caltafen.beta.betabaselibrary.ui.paper.GrantingAccessApi
import com.caltafen.beta.betabaselibrary.newsidemenu.SideMenuTestBase
import android.content.Intent
import android.widget.TextView
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.piano.PianoNewService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** PDF downloads from the side menu of the paper main screen, against the content stand-in. */
@RunWith(RobolectricTestRunner::class)
// The Piano access list of the tests: token-1 is granted access (the stand-in itself grants none); a sandbox of its own.
@org.robolectric.annotation.Config(shadows = [GrantingAccessApi::class], instrumentedPackages = ["io.piano.android.api.anon.api", "pdf.download"])
class PdfDownloadTest : SideMenuTestBase() {

    @Before
    fun grant() = grantAccess()

    /** Job 4: print edition downloads the edition PDF through Fetch with the progress dialog and opens it in the viewer. */
    @Test
    fun printEditionDownloadsAndOpensViewer() {
        writePdf("pdf/2026/12/20261217.pdf", 2)
        val main = startMain()
        assertTrue(waitFor { PianoNewService.isUserHaveAccess() })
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
        assertTrue(waitFor { PianoNewService.isUserHaveAccess() })
        main.downloadSectionPdf("A")
        assertTrue(waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvTitle)?.text ==
            main.getString(R.string.str_error_downloading_edition_section_file) })
        assertEquals("PDF is currently not available, please try again later.",
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvMessage).text.toString())
        assertTrue(!File(main.getExternalFilesDir(null), "20261217/20261217_A.pdf").exists())
        assertEquals(null, shadowOf(main).nextStartedActivity)
    }
}
