/*
 * Keeps b1's download held at the host, so b1 stays in the download queue and the third slide is a
 * loading page with a spinner. After downloads are cancelled, paging away and back builds that
 * slide again, and it offers a DOWNLOAD button. Tapping it puts b1 back in the queue. Clearing the
 * hold lets the download finish, and a basic page for b1 takes the loading slide's place.
 */
package com.caltafen.beta.betabaselibrary.ui

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.service.EditionManager
import com.caltafen.beta.betabaselibrary.ui.views.EditionViewTablet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The slide of a story not yet downloaded (b1, whose download the host holds), until its story replaces it. */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own, so that no earlier test's edition state carries over.
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land", instrumentedPackages = ["slides.loading"])
class LoadingSlideTest : SlideModeTestBase() {

    @Test
    fun queuedStoryShowsTheSpinnerAndItsDownloadButtonQueuesIt() {
        // Must be added before startMain, so b1 is already held when the edition's downloads
        // begin.
        held.add("b1")
        val activity = startMain()
        // A lambda, so each call reads the current queue from the preferences rather than a
        // snapshot.
        val queue = { LocalUserPreferences.getSharedInstance().downloadManagerArticleQueue }
        var editionView: EditionViewTablet? = null
        waitFor("the slides with b1 queued") {
            editionView = activity.findViewById<android.view.ViewGroup>(R.id.editionContainer).getChildAt(0) as? EditionViewTablet
            editionView != null && queue().containsKey("b1")
        }
        // Idles first so the pager's fragment transactions have run; single() throws unless
        // exactly one loading page exists.
        fun loadingSlide(): View {
            shadowOf(Looper.getMainLooper()).idle()
            return activity.supportFragmentManager.fragments.filterIsInstance<LoadingPageFragmentTablet>().single().requireView()
        }
        // Index 2 is b1, the held story.
        editionView!!.viewPager.currentItem = 2
        var slide = loadingSlide()
        assertEquals("Headline b1", slide.findViewById<TextView>(R.id.preview_headline).text.toString())
        assertEquals(View.VISIBLE, slide.findViewById<View>(R.id.lottie_spinner).visibility)
        // While b1 is queued, the button is hidden with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, slide.findViewById<View>(R.id.button_retry).visibility)

        // cancelled, the story is no longer queued: its slide built again offers the download
        EditionManager.getInstance().cancelDownloads()
        editionView!!.viewPager.currentItem = 0
        editionView!!.viewPager.currentItem = 2
        slide = loadingSlide()
        val download = slide.findViewById<Button>(R.id.button_retry)
        assertEquals(View.VISIBLE, download.visibility)
        assertEquals("DOWNLOAD", download.text.toString())
        download.performClick()
        assertTrue(queue().containsKey("b1"))
        assertEquals(View.VISIBLE, slide.findViewById<View>(R.id.lottie_spinner).visibility)
        // Releasing the hold lets the host deliver b1, so the queued download can finish.
        held.clear()
        waitFor("b1's story to replace its loading slide") {
            activity.supportFragmentManager.fragments.any { it is BasicArticlePageFragmentTablet && it.articleData.id == "b1" && it.view != null }
        }
    }
}
