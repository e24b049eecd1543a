package com.welsarel.pdfviewer

import com.caltafen.beta.betabaselibrary.ui.paper.GrantingAccessApi
import com.caltafen.beta.betabaselibrary.newsidemenu.SideMenuTestBase
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caltafen.beta.betabaselibrary.BetaBaseMainActivityTablet
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.newsidemenu.pageprinting.PagePrintingSectionWisePagesFragment
import com.caltafen.beta.betabaselibrary.ui.paper.PaperViewerFragment
import com.caltafen.beta.betabaselibrary.piano.PianoNewService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** PDF downloads from the side menu of the paper main screen, against the content stand-in. */
@RunWith(RobolectricTestRunner::class)
// The Piano access list of the tests: token-1 is granted access (the stand-in itself grants none); a sandbox of its own.
@org.robolectric.annotation.Config(shadows = [GrantingAccessApi::class], instrumentedPackages = ["io.piano.android.api.anon.api", "pdf.download"])
class PdfDownloadTest : SideMenuTestBase() {

    @Before
    fun grant() {
        grantAccess()
        // Section A gets three pages (101-103), so that two checked pages are not the whole section.
        File(root, "manifest.json").apply { writeText(readText().replace("\"sectionPages\":[0,2]", "\"sectionPages\":[0,3]")) }
    }

    /** Print edition downloads the edition PDF through Fetch with the progress dialog and opens it in the viewer. */
    @Test
    fun printEditionDownloadsAndOpensViewer() {
        writePdf("pdf/2026/12/20261217.pdf", 2)
        val main = startMain()
        assertTrue(waitFor { PianoNewService.isUserHaveAccess() })
        menu(main, R.string.menu_print_edition)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(main.getString(R.string.str_download_edtion_for_print), dialog.findViewById<TextView>(R.id.tvTitle).text)
        assertEquals(File(root, "pdf/2026/12/20261217.pdf").readText(), opened(main).readText())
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

    /** The pages sheet's rows of section A (the first tab), each bound to a holder of its own. */
    private fun pageRows(main: BetaBaseMainActivityTablet): List<View> {
        menu(main, R.string.menu_pages)
        val pages = sheet(main, "add_photo_dialog_fragment")!!
        var list: RecyclerView? = null
        assertTrue(waitFor { list = pages.childFragmentManager.fragments.filterIsInstance<PagePrintingSectionWisePagesFragment>()
            .firstOrNull()?.view?.findViewById(R.id.pagesList); list?.adapter != null })
        val rows = list!!.adapter!!
        return (0 until rows.itemCount).map { i -> rows.createViewHolder(list!!, 0).also { rows.bindViewHolder(it, i) }.itemView }
    }

    /**
     * Two checked pages are merged by the stand-in (in page order, whatever the order of the checks) and the merged
     * PDF is downloaded and opened; a missing page PDF is reported; once on disk, the merged file opens at once.
     */
    @Test
    fun pagesSheetMergesCheckedPagesAndOpensMergedPdf() {
        writePdf("pdf/1/2026/12/1_A1_20261217.pdf", 15)
        val main = startMain()
        assertTrue(waitFor { PianoNewService.isUserHaveAccess() &&
            PaperViewerFragment.lastDisplayedEdition?.html?.count { it.sectionName == "A" } == 3 })
        val rows = pageRows(main)
        rows[2].findViewById<View>(R.id.cbPage).performClick()
        rows[0].findViewById<View>(R.id.cbPage).performClick()
        val download = sheet(main, "add_photo_dialog_fragment")!!.requireView().findViewById<View>(R.id.imDownload)
        assertEquals(View.VISIBLE, download.visibility)
        download.performClick()
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "Page PDF not available: 1_A3_20261217.pdf" })
        writePdf("pdf/1/2026/12/1_A3_20261217.pdf", 20)
        download.performClick()
        val merged = opened(main)
        assertEquals("Pages-A1_A3.pdf", merged.name)
        assertEquals(35, org.apache.pdfbox.Loader.loadPDF(merged).use { it.numberOfPages })
        // The second press finds the file on disk: nothing is asked of the stand-in, which has no pages left to merge.
        File(root, "pdf").deleteRecursively()
        download.performClick()
        idle()
        assertEquals(merged, File(shadowOf(main).nextStartedActivity.getStringExtra("pdf_file")!!))
    }

    /** In the pages sheet a page's download opens the page PDF, select all downloads the section PDF, a page tap jumps there. */
    @Test
    fun pagesSheetPageAndSectionDownloadsAndPageJump() {
        writePdf("pdf/1/2026/12/1_A2_20261217.pdf", 1)
        writePdf("pdf/1/2026/12/20261217_A.pdf", 2)
        val main = startMain()
        assertTrue(waitFor { PianoNewService.isUserHaveAccess() })
        val rows = pageRows(main)
        rows[1].findViewById<View>(R.id.ibSectionDownload).performClick()
        assertEquals("Page-A2.pdf", opened(main).name)
        val pages = sheet(main, "add_photo_dialog_fragment")!!.requireView()
        pages.findViewById<View>(R.id.imSelectUnselectAll).performClick()
        pages.findViewById<View>(R.id.imDownload).performClick()
        assertEquals("20261217_A.pdf", opened(main).name)
        pager(main).currentItem = 3
        rows[1].findViewById<View>(R.id.imSectionPage).performClick()
        idle(100)
        assertEquals(1, pager(main).currentItem)
        assertEquals(null, sheet(main, "add_photo_dialog_fragment"))
    }
}
