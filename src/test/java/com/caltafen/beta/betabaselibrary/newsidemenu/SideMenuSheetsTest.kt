package com.caltafen.beta.betabaselibrary.newsidemenu

import com.caltafen.beta.betabaselibrary.ui.paper.GrantingAccessApi
import android.content.Intent
import android.view.View
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.newsidemenu.toc.getSectionWisePagesAndPagesWiseStoriesList
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.piano.PianoNewService
import com.welsarel.pdfviewer.NewPdfViewerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The side menu's sheets on the paper main screen, against the content stand-in's edition. */
@RunWith(RobolectricTestRunner::class)
// The Piano access list of the tests: token-1 is granted access (the stand-in itself grants none); a sandbox of its own.
@org.robolectric.annotation.Config(shadows = [GrantingAccessApi::class], instrumentedPackages = ["io.piano.android.api.anon.api", "sidemenu.sheets"])
class SideMenuSheetsTest : SideMenuTestBase() {

    /** Job 2: the sections sheet lists a thumbnail a section; a tap jumps there, download opens the section PDF. */
    @Test
    fun sectionsSheetJumpsAndDownloads() {
        File(root, "pdf/1/2026/12/20261217_B.pdf").apply { parentFile!!.mkdirs() }.writeText("%PDF-1.4\n" + "%".repeat(1200))
        grantAccess()
        val main = startMain()
        assertTrue(waitFor { PianoNewService.isUserHaveAccess() })
        menu(main, R.string.menu_sections)
        val list = sheet(main, "sections_dialog_fragment")!!.requireView().findViewById<RecyclerView>(R.id.sectionList)
        val rows = list.adapter!!
        assertEquals(2, rows.itemCount)
        val row = rows.createViewHolder(list, 0).also { rows.bindViewHolder(it, 1) }
        assertEquals("Section B", row.itemView.findViewById<TextView>(R.id.tvSection).text)
        row.itemView.findViewById<View>(R.id.ibSectionDownload).performClick()
        var open: Intent? = null
        assertTrue(waitFor { open = shadowOf(main).nextStartedActivity; open != null })
        assertEquals(NewPdfViewerActivity::class.java.name, open!!.component!!.className)
        assertTrue(open!!.getStringExtra("pdf_file")!!.endsWith("20261217/20261217_B.pdf"))
        row.itemView.findViewById<View>(R.id.clSectionItemRow).performClick()
        idle()
        assertEquals(3, pager(main).currentItem)
        assertNull(sheet(main, "sections_dialog_fragment"))
    }

    /** Job 1: the TOC lists sections and their pages; section, page and story taps jump the viewer. */
    @Test
    fun tocListsSectionsPagesAndJumps() {
        val main = startMain()
        menu(main, R.string.menu_toc)
        val toc = sheet(main, "toc_dialog_fragment") as com.caltafen.beta.betabaselibrary.newsidemenu.toc.TocBottomSheet
        val list = toc.requireView().findViewById<ExpandableListView>(R.id.elSections)
        assertTrue(waitFor { list.expandableListAdapter != null })
        val sections = list.expandableListAdapter
        assertEquals(2, sections.groupCount)
        sections.getGroupView(1, false, null, list).findViewById<View>(R.id.ivSecArrow).performClick()
        idle()
        assertEquals(3, pager(main).currentItem)
        val pages = (sections.getChildView(1, 0, true, null, list) as ExpandableListView).expandableListAdapter
        assertEquals(2, pages.groupCount)
        pages.getGroupView(1, false, null, list).findViewById<View>(R.id.ivPageArrow).performClick()
        idle(100)
        assertEquals(4, pager(main).currentItem)
        // A story row hands its story and page to the sheet as below.
        toc.onStoryTitleClickListener(com.caltafen.beta.betabaselibrary.data.models.StoryObject(9001, "Bridge opens"), 2, "103")
        idle(100)
        assertEquals(3, pager(main).currentItem)
        assertEquals("9001", LocalUserPreferences.getSharedInstance().storyId)
    }

    /** Rule: the TOC reads a stored page's stories from its data-info JSON, dropping unreadable and untitled ones. */
    @Test
    fun tocReadsStoriesFromDataInfo() {
        val page = com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionHtml("B", "/20261217/html/103.html", 3, "B", "103")
        File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), page.file).apply { parentFile!!.mkdirs() }.writeText(
            """<div><div data-info="{&quot;ID&quot;:9001,&quot;title&quot;:&quot;Bridge opens&quot;}"></div>""" +
                """<div data-info="{&quot;ID&quot;:9002,&quot;title&quot;:&quot; &quot;}"></div><div data-info="not json"></div></div>""")
        val toc = com.caltafen.beta.betabaselibrary.newsidemenu.toc.TocViewModel()
        assertEquals(listOf(page), toc.getSectionWisePagesAndPagesWiseStoriesList(listOf(page)))
        assertEquals(listOf(com.caltafen.beta.betabaselibrary.data.models.StoryObject(9001, "Bridge opens")), toc._storiesData.single()[page])
    }

    /** Job 5: the editions sheet shows the local edition, its date and "currently reading"; the row menu prints it. */
    @Test
    fun editionsSheetShowsAndPrints() {
        File(root, "pdf/2026/12/20261217.pdf").apply { parentFile!!.mkdirs() }.writeText("%PDF-1.4\n" + "%".repeat(1200))
        grantAccess()
        val main = startMain()
        assertTrue(waitFor { PianoNewService.isUserHaveAccess() && com.caltafen.beta.betabaselibrary.service.paper.PaperMasterManifestManager.currentLocalPaperEditions.single().isDownloaded })
        menu(main, R.string.menu_editions)
        idle(1000)
        val list = sheet(main, "editions_dialog_fragment")!!.requireView().findViewById<RecyclerView>(R.id.editionList)
        val rows = list.adapter!!
        assertEquals(1, rows.itemCount)
        val row = rows.createViewHolder(list, 0).also { rows.bindViewHolder(it, 0) }.itemView
        assertEquals("2026-12-17", row.findViewById<TextView>(R.id.tvEditionListItemTitle).text)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.editionListItemCurrentlyReadingText).visibility)
        row.findViewById<View>(R.id.editionMenu).performClick()
        val popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu()
        assertEquals(false, popup.menu.findItem(R.id.action_delete).isEnabled)
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.action_print))
        var open: Intent? = null
        assertTrue(waitFor { open = shadowOf(main).nextStartedActivity; open != null })
        assertTrue(open!!.getStringExtra("pdf_file")!!.endsWith("20261217/20261217_edition.pdf"))
    }

    /** Job 10: the interactive ads and puzzles sheets list the edition's ads of each kind; a tap jumps to the ad page. */
    @Test
    fun interactiveAdsAndPuzzlesSheets() {
        val main = startMain()
        menu(main, R.string.str_interactive_ads)
        val ads = sheet(main, "ads_bottomsheet_fragment")!!.requireView().findViewById<RecyclerView>(R.id.rcvAdsList)
        assertEquals(1, ads.adapter!!.itemCount)
        ads.adapter!!.createViewHolder(ads, 0).also { ads.adapter!!.bindViewHolder(it, 0) }
            .itemView.findViewById<View>(R.id.imSectionPage).performClick()
        idle(100)
        assertEquals(2, pager(main).currentItem)
        assertNull(sheet(main, "ads_bottomsheet_fragment"))
        menu(main, R.string.str_interactive_puzzles)
        val puzzles = sheet(main, "richmediaads_bottomsheet_fragment")!!.requireView().findViewById<RecyclerView>(R.id.rcvAdsList)
        assertEquals(1, puzzles.adapter!!.itemCount)
        puzzles.adapter!!.createViewHolder(puzzles, 0).also { puzzles.adapter!!.bindViewHolder(it, 0) }
            .itemView.findViewById<View>(R.id.imSectionPage).performClick()
        idle(100)
        assertEquals(5, pager(main).currentItem)
    }

    /** Job 6: latest news lists the stand-in's breaking news; a tap opens it in the in-app browser; the viewed date is stored, the dot cleared. */
    @Test
    fun latestNewsOpensAlertInBrowser() {
        val api = tmp.newFolder("api")
        File(api, "breakingnews").mkdirs()
        File(api, "breakingnews/n1.json").writeText("""{"id":"n1","breakingNewsDate":"${java.time.Instant.now().minusSeconds(3600)}",""" +
            """"thumbHeadline":"Bridge opens","shareSiteUrl":"http://127.0.0.1:18082/stories/9001/1.html"}""")
        val server = com.caltafen.stubs.EditionsApiServer(api.toPath(), 18083).apply { start() }
        try {
            val prefs = LocalUserPreferences.getSharedInstance()
            prefs.setShowDot(true)
            val main = startMain()
            assertTrue(waitFor { com.caltafen.beta.betabaselibrary.service.NewsAlertService.getBreakingNewsListItems()?.size == 1 })
            val opened = System.currentTimeMillis()
            menu(main, R.string.menu_latest_news)
            assertEquals(false, prefs.getPrefShowRedDot())
            assertTrue(prefs.getUserViewedNewsAlertsDate().time >= opened)
            idle(1000)
            val list = sheet(main, "latestnews_dialog_fragment")!!.requireView().findViewById<RecyclerView>(R.id.newsAlertsList)
            assertEquals(1, list.adapter!!.itemCount)
            val row = list.adapter!!.createViewHolder(list, 0).also { list.adapter!!.bindViewHolder(it, 0) }.itemView
            assertEquals("Bridge opens", row.findViewById<TextView>(R.id.newsAlertListItemTitle).text)
            row.performClick()
            idle()
            assertEquals(listOf("http://127.0.0.1:18082/stories/9001/1.html"),
                main.supportFragmentManager.findFragmentByTag("WebBrowserDialog")?.arguments?.getStringArrayList("urls"))
        } finally {
            server.stop()
        }
    }

    /** Job 9: Help shows its URL in a WebView; Contact without a URL shows the assistance text. */
    @Test
    fun helpLoadsUrlContactWithoutUrlShowsAssistance() {
        val prefs = LocalUserPreferences.getSharedInstance()
        prefs.setPrefEBladeHelpUrl("http://127.0.0.1:18082/pages/101.html")
        prefs.setContactUrl("")
        val main = startMain()
        menu(main, R.string.menu_help)
        val help = sheet(main, "help_dialog_fragment")!!.requireView().findViewById<android.webkit.WebView>(R.id.wvHelp)
        assertEquals("http://127.0.0.1:18082/pages/101.html", shadowOf(help).lastLoadedUrl)
        sheet(main, "help_dialog_fragment")!!.dismiss()
        menu(main, R.string.menu_contact)
        val message = sheet(main, "contact_dialog_fragment")!!.requireView().findViewById<TextView>(R.id.tvMessage)
        assertEquals(View.VISIBLE, message.visibility)
        assertTrue(message.text.toString().contains(main.getString(R.string.menu_contact)))
    }

    /** Job 7: print ads lists the stand-in's ads of the edition date; download opens the print-ad PDF. */
    @Test
    fun printAdsListAndDownload() {
        File(root, "printads").mkdirs()
        File(root, "printads/a.json").writeText("""{"adName":"Garden sale","extRefAdID":"77","page":3,"mediapath":"printads/77.pdf","publishDate":"20261217"}""")
        File(root, "printads/b.json").writeText("""{"adName":"Old sale","extRefAdID":"78","page":3,"mediapath":"printads/78.pdf","publishDate":"20261216"}""")
        File(root, "printads/77.pdf").writeText("%PDF-1.4\n" + "%".repeat(1200))
        LocalUserPreferences.getSharedInstance().setApiUrl("http://127.0.0.1:18082/printads")
        val main = startMain()
        menu(main, R.string.menu_print_ads)
        val list = sheet(main, "printads_dialog_fragment")!!.requireView().findViewById<RecyclerView>(R.id.rvAdsList)
        assertTrue(waitFor { (list.adapter?.itemCount ?: 0) > 0 })
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.adapter!!.createViewHolder(list, 0).also { list.adapter!!.bindViewHolder(it, 0) }.itemView
        row.findViewById<View>(R.id.imAddDownload).performClick()
        var open: Intent? = null
        assertTrue(waitFor { open = shadowOf(main).nextStartedActivity; open != null })
        assertTrue(open!!.getStringExtra("pdf_file")!!.endsWith("20261217/77-Ad-3.pdf"))
    }

    /** Rule: search asks the stand-in for the text within the date range, both ends included; stories outside it are not found. */
    @Test
    fun searchFindsStoriesWithinDates() {
        val main = startMain()
        val search = androidx.lifecycle.ViewModelProvider(main)[com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.viewmodel.SearchConfigViewModel::class.java]
        search.getSearchResults(main, 10, "second", main.getString(R.string.paperChannel), "20261217", "20261217")
        assertTrue(waitFor { search.searchResultsResponse.value != null })
        assertEquals(listOf(9001L to 20261217), search.searchResultsResponse.value!!.map { it.storyId to it.publishDate })
        search.resetViewModel()
        search.getSearchResults(main, 10, "second", main.getString(R.string.paperChannel), "20261218", "20261220")
        assertTrue(waitFor { search.searchResultsResponse.value != null })
        assertEquals(0, search.searchResultsResponse.value!!.size)
    }
}
