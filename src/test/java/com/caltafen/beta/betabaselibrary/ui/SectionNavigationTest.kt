/*
 * Runs the main activity on ed1 with obituaries switched on and walks its section navigation. It
 * waits for the first section's card list, then checks the accordion's two rows. It opens and
 * closes the Sports row's thumbnail list. Finally it taps the second card and expects the edition
 * pager on a2 with a2's story slide shown. The base class applies editEdition to ed1.json before
 * the server starts, and startMain then launches the activity.
 */
package com.caltafen.beta.betabaselibrary.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.laidOut
import com.caltafen.beta.betabaselibrary.ui.views.ArticleCardView
import com.caltafen.beta.betabaselibrary.ui.views.ArticleThumbnailView
import com.caltafen.beta.betabaselibrary.ui.views.EditionViewMobile
import com.caltafen.beta.betabaselibrary.ui.views.SectionAccordionItemViewMobile
import com.caltafen.beta.betabaselibrary.ui.views.SectionAccordionObitItemViewMobile
import com.caltafen.beta.betabaselibrary.ui.views.SectionAccordionViewMobile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The phone's section navigation of ed1 (with an obituaries row) in the main activity. */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own, so that no earlier test's edition state carries over.
@org.robolectric.annotation.Config(instrumentedPackages = ["slides.navigation"])
class SectionNavigationTest : SlideModeTestBase() {

    /**
     * These are two plain text replacements on ed1.json. They match only the exact spellings
     * shown, with one space after each colon, and anything else passes through unchanged. The
     * check for an obituaries row at accordion index 1 depends on both of them.
     */
    override fun editEdition(json: String) = json.replace("\"hasObituaries\": false", "\"hasObituaries\": true")
            .replace("\"obituaryUrl\": null", "\"obituaryUrl\": \"http://127.0.0.1:18083/obits/obit.zip\"")

    @Test
    fun cardsAccordionAndATapOpenTheStoryInThePager() {
        val activity = startMain()
        var cards: RecyclerView? = null
        // Polls until the list is found and its adapter holds two cards. Until then, cards stays
        // null and the condition stays false.
        waitFor("the first section's cards") {
            cards = activity.findViewById(R.id.firstSectionRecyclerView)
            cards?.adapter?.itemCount == 2
        }
        val accordion = activity.findViewById<SectionAccordionViewMobile>(R.id.sectionAccordionView)
        // The two rows are the Sports section and, because of editEdition, the obituaries row.
        assertEquals(2, accordion.childCount)
        val sports = accordion.getChildAt(0) as SectionAccordionItemViewMobile
        assertEquals("Sports", sports.section?.title)
        assertTrue(accordion.getChildAt(1) is SectionAccordionObitItemViewMobile)

        // A click toggles the row. This one expands it and shows its thumbnail list, and the next
        // click collapses the list to GONE.
        sports.performClick()
        val thumbnails = sports.findViewById<RecyclerView>(R.id.sectionRecyclerView)
        assertEquals(View.VISIBLE, thumbnails.visibility)
        assertTrue(laidOut(thumbnails).getChildAt(0) is ArticleThumbnailView)
        sports.performClick()
        assertEquals(View.GONE, sports.findViewById<View>(R.id.sectionRecyclerView).visibility)

        // After scrolling to position 1 and laying out, the second card is the first attached
        // child. The click therefore opens a2, as the pager check below confirms.
        cards!!.scrollToPosition(1)
        (laidOut(cards!!).getChildAt(0) as ArticleCardView).performClick()
        // The opened story appears as the edition container's second child, once an
        // EditionViewMobile is placed there.
        waitFor("the pager on a2") {
            activity.findViewById<View>(R.id.editionContainer).let { c ->
                (c as android.view.ViewGroup).getChildAt(1) is EditionViewMobile
            }
        }
        val pager = ((activity.findViewById<android.view.ViewGroup>(R.id.editionContainer)).getChildAt(1) as EditionViewMobile)
        // The pager's current item indexes its articles list, so the article on screen must be a2.
        assertEquals("a2", pager.articles[pager.editionViewPager.currentItem].id)
        // the phone shows a2's modular story slide
        waitFor("a2's story slide") { activity.supportFragmentManager.fragments.any { it is ModularArticlePageFragmentTablet && it.articleData.id == "a2" && it.view != null } }
    }
}
