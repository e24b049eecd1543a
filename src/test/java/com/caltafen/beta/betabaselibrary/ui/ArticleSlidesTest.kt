/*
 * Starts the main activity in a landscape tablet configuration and walks ed1's slides, finding
 * views inside them by type with all(), a depth-first walk of the view tree. Tapping the body link
 * and the web link must each open the in-app browser; browserShown() reports it and dismisses it
 * so the next link can open its own. The video link is checked by the activity it starts. Paging
 * to index 1 then brings up the modular slide. The phone test overrides the qualifiers and the
 * sandbox, and rewrites a1's story to name b1 as related before the activity starts.
 */
package com.caltafen.beta.betabaselibrary.ui

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.caltafen.beta.betabaselibrary.BetaBaseMainActivityTablet
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.ui.views.EditionViewMobile
import com.caltafen.beta.betabaselibrary.ui.views.EditionViewTablet
import com.caltafen.beta.betabaselibrary.ui.views.InlineAuthorBioViewTablet
import com.caltafen.beta.betabaselibrary.ui.views.InlineVideoLinkView
import com.caltafen.beta.betabaselibrary.ui.views.InlineWebLinkView
import com.caltafen.beta.betabaselibrary.ui.views.RelatedArticleViewTablet
import com.caltafen.beta.betabaselibrary.ui.views.modular.ModularContentScrollViewTablet
import com.caltafen.beta.betabaselibrary.ui.views.modular.ModularImagePagerAdapter
import com.caltafen.beta.betabaselibrary.ui.views.BetaWebView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** ed1's slides on a tablet, a1 basic (body link, web and video links, bio) and a2 modular (gallery, rich-content cover); a related story on a phone. */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own, so that no earlier test's edition state carries over.
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land", instrumentedPackages = ["slides.articles"])
class ArticleSlidesTest : SlideModeTestBase() {

    /**
     * Matches are returned parent first, then each child's subtree in child order; the receiver
     * itself is not checked. Example: a group holding a TextView and a FrameLayout that wraps
     * another TextView yields both TextViews, outer one first; a tree without matches yields an
     * empty list.
     */
    private fun <T : View> ViewGroup.all(type: Class<T>): List<T> = (0 until childCount).flatMap { i ->
        val child = getChildAt(i)
        (if (type.isInstance(child)) listOf(type.cast(child)) else emptyList()) + ((child as? ViewGroup)?.all(type) ?: emptyList())
    }

    /**
     * False when no fragment is tagged WebBrowserDialog; otherwise the dialog is dismissed,
     * allowing state loss, so later checks do not find this browser again.
     */
    private fun browserShown(activity: BetaBaseMainActivityTablet): Boolean {
        val browser = activity.supportFragmentManager.findFragmentByTag("WebBrowserDialog") as? DialogFragment ?: return false
        browser.dismissAllowingStateLoss()
        return true
    }

    @Test
    fun basicAndModularSlidesInTheTabletPager() {
        val activity = startMain()
        var editionView: EditionViewTablet? = null
        // The edition view is captured on every try, but the wait goes on until a basic tablet
        // page also has its view.
        waitFor("the tablet slides") {
            editionView = activity.findViewById<ViewGroup>(R.id.editionContainer).all(EditionViewTablet::class.java).firstOrNull()
            activity.supportFragmentManager.fragments.any { it is BasicArticlePageFragmentTablet && it.view != null }
        }
        // Slide order: a1 at index 0, a2 at 1, b1 at 2.
        assertEquals(listOf("a1", "a2", "b1"), editionView!!.articles.map { it.id })
        val basic = activity.supportFragmentManager.fragments.filterIsInstance<BasicArticlePageFragmentTablet>().single().requireView() as ViewGroup
        assertTrue(basic.all(TextView::class.java).any { it.text.toString() == "Basic a1" })
        assertEquals(1, basic.all(InlineAuthorBioViewTablet::class.java).size)

        var body: TextView? = null
        // Retries until some TextView's text is Spanned and carries at least one ClickableSpan;
        // that view is taken as the body.
        waitFor("the body's markdown link") {
            body = basic.all(TextView::class.java).firstOrNull { (it.text as? Spanned)?.getSpans(0, it.text.length, ClickableSpan::class.java)?.isNotEmpty() == true }
            body != null
        }
        (body!!.text as Spanned).getSpans(0, body!!.text.length, ClickableSpan::class.java)[0].onClick(body!!)
        waitFor("the in-app browser on the body link") { browserShown(activity) }
        basic.all(InlineWebLinkView::class.java).single().performClick()
        waitFor("the in-app browser on the web link") { browserShown(activity) }
        basic.all(InlineVideoLinkView::class.java).single().performClick()
        // The video link starts the FullScreenVideo activity, read from the shadow application's
        // queue of started activities.
        assertEquals(FullScreenVideo::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // Index 1 is a2, the modular story.
        editionView!!.viewPager.currentItem = 1
        waitFor("the modular slide") {
            activity.supportFragmentManager.fragments.any { it is ModularArticlePageFragmentTablet && (it.view as? ViewGroup)?.all(ModularContentScrollViewTablet::class.java)?.size == 1 }
        }
        val modular = activity.supportFragmentManager.fragments.filterIsInstance<ModularArticlePageFragmentTablet>().single().requireView() as ViewGroup
        // Among the pagers on the slide, exactly one uses ModularImagePagerAdapter; its gallery
        // holds 2 images.
        assertEquals(2, modular.all(ViewPager::class.java).single { it.adapter is ModularImagePagerAdapter }.adapter!!.count)
        // the cover's rich content is served on the device from a2's folder
        assertTrue(URL(shadowOf(modular.all(BetaWebView::class.java).single()).lastLoadedUrl).readText().contains("a2"))
    }

    /** On a phone, a basic slide with a related story (a1's is b1) shows it, and a tap pages the phone's pager there. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port", instrumentedPackages = ["slides.articles.phone"])
    fun phoneBasicSlidePagesToItsRelatedStory() {
        // Inserts "relatedArticleId" as the first key by replacing the first "{" of the resource
        // JSON, so a1 names b1 as related.
        story("a1", javaClass.getResource("/slides/a1.json")!!.readText().replaceFirst("{", "{\"relatedArticleId\": \"b1\", "))
        val activity = startMain()
        // Waits until the section navigation lists 2 items, which shows that the edition is
        // loaded.
        waitFor("the section navigation") { activity.findViewById<RecyclerView>(R.id.firstSectionRecyclerView)?.adapter?.itemCount == 2 }
        activity.onShowEdition("a1")
        var related: RelatedArticleViewTablet? = null
        waitFor("a1's related story") {
            // Picks the basic slide whose articleData is a1, out of whatever pages the pager has
            // built.
            val slide = activity.supportFragmentManager.fragments.firstOrNull { it is BasicArticlePageFragmentTablet && it.articleData.id == "a1" }
            related = (slide?.view as? ViewGroup)?.all(RelatedArticleViewTablet::class.java)?.singleOrNull()
            related != null
        }
        related!!.performClick()
        val editionView = activity.findViewById<ViewGroup>(R.id.editionContainer).all(EditionViewMobile::class.java).single()
        // The pager's current index is looked up in the phone view's articles list and must be b1.
        assertEquals("b1", editionView.articles[editionView.editionViewPager.currentItem].id)
    }
}
