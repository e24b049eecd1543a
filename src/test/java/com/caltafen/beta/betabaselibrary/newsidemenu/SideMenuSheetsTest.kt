package com.caltafen.beta.betabaselibrary.newsidemenu

import com.caltafen.beta.betabaselibrary.ui.paper.GrantingAccessApi
import android.view.View
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caltafen.beta.betabaselibrary.BetaBaseMainActivityTablet
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.mainController
import com.caltafen.beta.betabaselibrary.startPaperMainConfigured
import com.caltafen.beta.betabaselibrary.newsidemenu.toc.getSectionWisePagesAndPagesWiseStoriesList
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.piano.PianoNewService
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

    /** The sections sheet lists a thumbnail a section; a tap jumps there, download opens the section PDF. */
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
        assertTrue(opened(main).path.endsWith("20261217/20261217_B.pdf"))
        row.itemView.findViewById<View>(R.id.clSectionItemRow).performClick()
        idle()
        assertEquals(3, pager(main).currentItem)
        assertNull(sheet(main, "sections_dialog_fragment"))
    }

    /** The TOC lists sections and their pages; section, page and story taps jump the viewer. */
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

    /** The editions sheet shows the local edition, its date and "currently reading"; the row menu prints it. */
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
        assertTrue(opened(main).path.endsWith("20261217/20261217_edition.pdf"))
    }

    /**
     * The interactive ads and puzzles sheets list the edition's ads of each kind; a tap jumps to the ad page.
     * A sheet the system restores with its activity comes back, with no ads.
     */
    @Test
    fun interactiveAdsAndPuzzlesSheets() {
        val main = startMain()
        tapOnlyAd(main, R.string.str_interactive_ads, "ads_bottomsheet_fragment")
        assertEquals(2, pager(main).currentItem)
        assertNull(sheet(main, "ads_bottomsheet_fragment"))
        tapOnlyAd(main, R.string.str_interactive_puzzles, "richmediaads_bottomsheet_fragment")
        assertEquals(5, pager(main).currentItem)

        for ((menuItem, tag) in listOf(R.string.str_interactive_ads to "ads_bottomsheet_fragment", R.string.str_interactive_puzzles to "richmediaads_bottomsheet_fragment")) {
            menu(mainController.get(), menuItem)
            mainController.recreate()
            idle()
            assertEquals(View.VISIBLE, sheet(mainController.get(), tag)!!.requireView().findViewById<View>(R.id.txtEmptyAds).visibility)
            sheet(mainController.get(), tag)!!.dismiss()
            idle()
        }
    }

    /** Opens the ads sheet of [menuItem], which lists one ad, and taps that ad's page. */
    private fun tapOnlyAd(main: BetaBaseMainActivityTablet, menuItem: Int, tag: String) {
        menu(main, menuItem)
        val ads = sheet(main, tag)!!.requireView().findViewById<RecyclerView>(R.id.rcvAdsList)
        assertEquals(1, ads.adapter!!.itemCount)
        ads.adapter!!.createViewHolder(ads, 0).also { ads.adapter!!.bindViewHolder(it, 0) }
            .itemView.findViewById<View>(R.id.imSectionPage).performClick()
        idle(100)
    }

    /** Latest news lists the stand-in's breaking news; a tap opens it in the in-app browser; the viewed date is stored, the dot cleared. */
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
            // Closed before its list is filled, a second after opening, the sheet fills nothing.
            menu(main, R.string.menu_latest_news)
            sheet(main, "latestnews_dialog_fragment")!!.dismiss()
            idle(1000)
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

    /** From the served service configuration, Help shows its address; print ads lists the stand-in's ads of the edition date, download opens the print-ad PDF. */
    @Test
    fun helpAndPrintAdsFromServedConfiguration() {
        File(root, "printads").mkdirs()
        File(root, "printads/a.json").writeText("""{"adName":"Garden sale","extRefAdID":"77","page":3,"mediapath":"printads/77.pdf","publishDate":"20261217"}""")
        File(root, "printads/b.json").writeText("""{"adName":"Old sale","extRefAdID":"78","page":3,"mediapath":"printads/78.pdf","publishDate":"20261216"}""")
        File(root, "printads/77.pdf").writeText("%PDF-1.4\n" + "%".repeat(1200))
        val main = startPaperMainConfigured()
        menu(main, R.string.menu_help)
        val help = sheet(main, "help_dialog_fragment")!!.requireView().findViewById<android.webkit.WebView>(R.id.wvHelp)
        assertEquals("http://127.0.0.1:18082/pages/101.html", shadowOf(help).lastLoadedUrl)
        sheet(main, "help_dialog_fragment")!!.dismiss()
        menu(main, R.string.menu_print_ads)
        val list = sheet(main, "printads_dialog_fragment")!!.requireView().findViewById<RecyclerView>(R.id.rvAdsList)
        assertTrue(waitFor { (list.adapter?.itemCount ?: 0) > 0 })
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.adapter!!.createViewHolder(list, 0).also { list.adapter!!.bindViewHolder(it, 0) }.itemView
        row.findViewById<View>(R.id.imAddDownload).performClick()
        assertTrue(opened(main).path.endsWith("20261217/77-Ad-3.pdf"))
    }

    /** Rule: without the service configuration file, Help and print ads show their "not available" text. */
    @Test
    fun helpAndPrintAdsWithoutConfigurationNotAvailable() {
        File(root, "config/serviceconfig.json").delete()
        val main = startMain()
        menu(main, R.string.menu_help)
        val message = sheet(main, "help_dialog_fragment")!!.requireView().findViewById<TextView>(R.id.tvMessage)
        assertEquals(main.getString(R.string.str_help_assistance, main.getString(R.string.menu_help)), message.text.toString())
        sheet(main, "help_dialog_fragment")!!.dismiss()
        menu(main, R.string.menu_print_ads)
        assertNull(sheet(main, "printads_dialog_fragment"))
        assertEquals(main.getString(R.string.str_help_assistance, main.getString(R.string.menu_print_ads)),
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvMessage).text.toString())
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

    /** A search of today's edition lists its story; a tap jumps the viewer to the story's page; a story in no local edition offers the latest. */
    @Test
    // A sandbox of its own: the app starts afresh on the edition of the day, none of an earlier test kept in memory.
    @org.robolectric.annotation.Config(instrumentedPackages = ["sidemenu.search"])
    fun searchTodayListsAndJumpsToStory() {
        // "Today's" searches the day of the run: the stand-in's edition is dated today, its story on page 103.
        val today = java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.getDefault()).format(java.util.Date())
        val manifest = File(root, "manifest.json")
        manifest.writeText(manifest.readText().replace("20261217", today).replace("\"9001\":[101]", "\"9001\":[103],\"9002\":[]"))
        root.walkBottomUp().filter { "20261217" in it.name }.forEach { it.renameTo(File(it.parentFile, it.name.replace("20261217", today))) }
        val main = startMain()
        assertTrue(waitFor { com.caltafen.beta.betabaselibrary.ui.paper.PaperViewerFragment.lastDisplayedEdition?.numericDate == today.toInt() })
        menu(main, R.string.menu_search)
        val search = sheet(main, "search_dialog_fragment") as com.caltafen.beta.betabaselibrary.newsidemenu.search.SearchBottomSheet
        search.requireView().findViewById<android.widget.EditText>(R.id.etSearch).setText("third")
        search.requireView().findViewById<View>(R.id.btSearch).performClick()
        val list = search.requireView().findViewById<RecyclerView>(R.id.rvSearchResult)
        assertTrue(waitFor { (list.adapter?.itemCount ?: 0) > 0 })
        val row = list.adapter!!.createViewHolder(list, 0).also { list.adapter!!.bindViewHolder(it, 0) }.itemView
        assertEquals("First sentence.", row.findViewById<TextView>(R.id.tvSearchTitle).text.toString())
        row.findViewById<View>(R.id.llSearchListItem).performClick()
        idle(100)
        assertEquals(3, pager(main).currentItem)
        assertEquals("9001", LocalUserPreferences.getSharedInstance().storyId)
        search.onSearchItemClickListener(com.caltafen.beta.betabaselibrary.data.network.response.Item(9001, 20200101))
        assertEquals(main.getString(R.string.msg_no_search_story), shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).message)
        // A story of this edition that is on no page is not found in it either.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().dismiss()
        search.onSearchItemClickListener(com.caltafen.beta.betabaselibrary.data.network.response.Item(9002, today.toInt()))
        assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }

    /** Advanced search opens its URL; a result in another local edition loads that edition, then jumps to the story's page. */
    @Test
    // A sandbox of its own: the app starts afresh on the two-edition manifest, none of an earlier test kept in memory.
    @org.robolectric.annotation.Config(instrumentedPackages = ["sidemenu.searchother"])
    fun searchAdvancedAndResultInAnotherEdition() {
        val manifest = File(root, "manifest.json")
        val json = com.google.gson.JsonParser.parseString(manifest.readText()).asJsonObject
        json.getAsJsonArray("editions").add(json.getAsJsonArray("editions")[0].deepCopy().asJsonObject.apply {
            addProperty("date", 20261216)
            addProperty("dateString", "2026-12-16")
            add("articles", com.google.gson.JsonParser.parseString("{\"9001\":[103]}"))
        })
        manifest.writeText(json.toString())
        for (dir in listOf("fonts", "thumbs")) File(root, "$dir/20261217").listFiles()!!.forEach {
            it.copyTo(File(root, "$dir/20261216/" + it.name.replace("20261217", "20261216")))
        }
        val main = startPaperMainConfigured()
        menu(main, R.string.menu_search)
        val search = sheet(main, "search_dialog_fragment") as com.caltafen.beta.betabaselibrary.newsidemenu.search.SearchBottomSheet
        search.requireView().findViewById<View>(R.id.tvAdvSearch).performClick()
        assertEquals("http://127.0.0.1:18082/advanced.html",
            shadowOf(search.requireView().findViewById<android.webkit.WebView>(R.id.wvAdvanceSearch)).lastLoadedUrl)
        search.onSearchItemClickListener(com.caltafen.beta.betabaselibrary.data.network.response.Item(9001, 20261216))
        assertTrue(waitFor { com.caltafen.beta.betabaselibrary.ui.paper.PaperViewerFragment.lastDisplayedEdition?.numericDate == 20261216 })
        idle(100)
        assertEquals(3, pager(main).currentItem)
        assertEquals("9001", LocalUserPreferences.getSharedInstance().storyId)
    }

    /** Settings switches store their preferences; privacy and terms open their dialogs; a theme colour is stored and closes the sheet; notification settings open the app's system settings. */
    @Test
    fun settingsSheetStoresAndOpensPrivacyTerms() {
        val prefs = LocalUserPreferences.getSharedInstance()
        prefs.setAutomaticDownloads(true)
        prefs.setBreakingNewsNotify(true)
        val main = startMain()
        menu(main, R.string.menu_settings)
        val view = sheet(main, "settings_dialog_fragment")!!.requireView()
        fun switch(row: Int) = view.findViewById<View>(row).findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.switchToggle)
        switch(R.id.notificationBreakingNews).performClick()
        assertEquals(false, prefs.getBreakingNewsNotify())
        switch(R.id.automaticDownloads).performClick()
        assertEquals(false, prefs.getAutomaticDownloads())
        assertEquals(false, switch(R.id.cellularData).isEnabled)
        view.findViewById<View>(R.id.tvPrivacy).performClick()
        view.findViewById<View>(R.id.tvTermsOfUse).performClick()
        idle()
        assertTrue(main.supportFragmentManager.findFragmentByTag("BasicHTMLDialog") is com.caltafen.beta.betabaselibrary.ui.dialogs.BasicHTMLDialog)
        assertTrue(main.supportFragmentManager.findFragmentByTag("TermsHTMLDialog") is com.caltafen.beta.betabaselibrary.ui.dialogs.TermsHTMLDialog)
        view.findViewById<View>(R.id.rbGreenTheme).performClick()
        idle()
        assertEquals(R.color.colorGreenTheme, prefs.getTheme())
        assertNull(sheet(main, "settings_dialog_fragment"))
        menu(main, R.string.menu_settings)
        sheet(main, "settings_dialog_fragment")!!.requireView().findViewById<View>(R.id.settingsTV).performClick()
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).nextStartedActivity.action)
    }

    /** The profile sheet shows the signed-in reader's name, email and access; its logout signs out. */
    @Test
    fun profileSheetShowsUserAndLogsOut() {
        val prefs = LocalUserPreferences.getSharedInstance()
        prefs.setPianoUserToken("token-1")
        prefs.setUserFirstName("Ann")
        prefs.setUserEmail("ann@example.org")
        prefs.setDigitalAccess("Digital")
        val main = startMain()
        menu(main, R.string.profile_nameTV)
        val view = sheet(main, "add_photo_dialog_fragment")!!.requireView()
        assertEquals(listOf("Ann", "ann@example.org", "Digital"), listOf(R.id.tvProfilename, R.id.tvProfileEmail, R.id.tvDigitalAccess)
            .map { view.findViewById<TextView>(it).text.toString() })
        val logout = view.findViewById<View>(R.id.tvLogoutProfile)
        assertTrue(logout.isShown)
        logout.performClick()
        idle()
        assertEquals(false, PianoNewService.isUserLoggedIn())
        assertNull(sheet(main, "add_photo_dialog_fragment"))
    }

    /** Account deletion, confirmed, loads the deletion URL for the Piano user in its sheet; closing it signs out. */
    @Test
    @org.robolectric.annotation.Config(shadows = [SignedInUserApi::class])
    fun deleteAccountSheetLoadsUrlAndSignsOut() {
        LocalUserPreferences.getSharedInstance().setPianoUserToken("token-1")
        val main = startMain()
        menu(main, R.string.profile_nameTV)
        sheet(main, "add_photo_dialog_fragment")!!.requireView().findViewById<View>(R.id.tvDeleteAccount).performClick()
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(waitFor { sheet(main, "profileDelete_dialog_fragment") != null })
        val delete = sheet(main, "profileDelete_dialog_fragment")!!.requireView()
        assertTrue(shadowOf(delete.findViewById<android.webkit.WebView>(R.id.wvHelp)).lastLoadedUrl.startsWith("http://127.0.0.1:18083/account/delete?uid=u-1&ts="))
        delete.findViewById<View>(R.id.ivClose).performClick()
        idle()
        assertEquals(false, PianoNewService.isUserLoggedIn())
        assertNull(sheet(main, "profileDelete_dialog_fragment"))
        assertNull(sheet(main, "add_photo_dialog_fragment"))
    }
}

/** The test's Piano user behind "token-1" (the stand-in knows none). */
@org.robolectric.annotation.Implements(io.piano.android.api.anon.api.UserApi::class)
class SignedInUserApi {
    @org.robolectric.annotation.Implementation
    fun get(aid: String?, userToken: String?, userProvider: String?, userRef: String?): io.piano.android.api.anon.model.User =
        if (userToken != "token-1") throw io.piano.android.api.common.ApiException(403, "no user") else object : io.piano.android.api.anon.model.User() { override fun getUid() = "u-1" }
}
