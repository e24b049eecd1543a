/*
 * Starts the main activity for an editor in a landscape tablet configuration and checks the
 * section header above ed1's slides. The header reads the section name and the page's place within
 * that section, and carries Refresh and Story Info buttons. Refresh swaps a1's slide for a loading
 * page. A new-edition broadcast badges the menu glyph. On the SPORTS slide, tapping that glyph
 * removes the slides from the container.
 */
package com.caltafen.beta.betabaselibrary.ui

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.service.NewEditionService
import com.caltafen.beta.betabaselibrary.service.api.UserProfile
import com.caltafen.beta.betabaselibrary.ui.views.EditionViewTablet
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The tablet section header over ed1's slides, for an editor (preview rights). */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own, so that no earlier test's edition state carries over.
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land", instrumentedPackages = ["slides.header"])
class SectionHeaderTest : SlideModeTestBase() {

    /**
     * Collects every TextView's text in the subtree, depth-first; Buttons are TextViews, so their
     * labels are included too.
     */
    private fun ViewGroup.texts(): List<String> = (0 until childCount).flatMap { i ->
        when (val child = getChildAt(i)) {
            is TextView -> listOf(child.text.toString())
            is ViewGroup -> child.texts()
            else -> emptyList()
        }
    }

    @Test
    fun headerCountsTheSectionsPagesOffersEditorButtonsAndItsMenuClosesTheSlides() {
        // Set before startMain so the header is built with the editor buttons.
        LocalUserPreferences.getSharedInstance().setUserProfile(Gson().fromJson("{\"canPreviewApp\":true}", UserProfile::class.java))
        val activity = startMain()
        val container = activity.findViewById<ViewGroup>(R.id.editionContainer)
        waitFor("the slides") { activity.supportFragmentManager.fragments.any { it is BasicArticlePageFragmentTablet } }
        val editionView = container.getChildAt(0) as EditionViewTablet
        val news = editionView.sectionHeader!!
        // "1" and " / 2" are separate texts: page 1 of NEWS's 2 pages.
        assertTrue(news.texts().containsAll(listOf("NEWS", "1", " / 2")))

        // Destructures the first two Buttons among the header's direct children, in child order:
        // Refresh, then Story Info; fewer than two throws.
        val (refresh, storyInfo) = (0 until news.childCount).map { news.getChildAt(it) }.filterIsInstance<Button>()
        assertTrue(refresh.isShown && storyInfo.isShown)
        storyInfo.performClick()
        val info = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(info.findViewById<TextView>(android.R.id.message)!!.text.contains("Template Type: "))
        info.dismiss()
        refresh.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Refreshing a1 replaces its slide with a loading page for a1.
        assertTrue(activity.supportFragmentManager.fragments.any { it is LoadingPageFragmentTablet && it.articleData.id == "a1" })

        // Flags a new edition and then sends the end-of-check broadcast to the app's own package;
        // after idling, the menu glyph shows a badge as its foreground.
        NewEditionService.setDoesNewEditionExist(true)
        activity.sendBroadcast(Intent(NewEditionService.INTENT_CHECKING_FOR_NEW_EDITION_END).setPackage(activity.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        // The menu is the first direct TextView child whose text is the menu glyph string.
        val menu = { header: ViewGroup -> (0 until header.childCount).map { header.getChildAt(it) }.filterIsInstance<TextView>().first { it.text == activity.getString(R.string.glyph_menu) } }
        assertNotNull(menu(news).foreground)

        // Index 2 falls in SPORTS, a one-page section, and the header is read again for it.
        editionView.viewPager.currentItem = 2
        assertTrue(editionView.sectionHeader!!.texts().containsAll(listOf("SPORTS", "1", " / 1")))
        menu(editionView.sectionHeader!!).performClick()
        // The menu tap leaves the edition container with no children.
        assertNull(container.getChildAt(0))
    }
}
