package com.caltafen.beta.betabaselibrary.ui

import android.view.ViewGroup
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.ui.views.EditionViewTablet
import com.caltafen.beta.betabaselibrary.ui.views.modular.ModularUpNextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The slide rules on a tablet, with a1 modular, a2 basic (the news section's last story) and b1 a full-screen ad. */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own, so that no earlier test's edition state carries over.
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land", instrumentedPackages = ["slides.rules"])
class SlideRulesTest : SlideModeTestBase() {

    override fun manifestOf(id: String) = mapOf("a1" to "/slides/a2.json", "a2" to "/slides/a1.json", "b1" to "/slides/ad.json")[id]!!

    private fun ViewGroup.upNext(): ModularUpNextView? = (0 until childCount).firstNotNullOfOrNull { i ->
        when (val child = getChildAt(i)) { is ModularUpNextView -> child; is ViewGroup -> child.upNext(); else -> null }
    }

    /** Template → slide (a full-screen ad gets none); a modular story's up next is the section's next story, the last one too. */
    @Test
    fun templatesChooseTheSlidesAndUpNextPointsToTheNextStory() {
        val activity = startMain()
        val container = activity.findViewById<ViewGroup>(R.id.editionContainer)
        waitFor("the ad to leave the slides") { (container.getChildAt(0) as? EditionViewTablet)?.articles?.map { it.id } == listOf("a1", "a2") }
        val editionView = container.getChildAt(0) as EditionViewTablet
        val fragments = { activity.supportFragmentManager.fragments.filter { it.view != null } }
        waitFor("both slides") { fragments().any { it is ModularArticlePageFragmentTablet } && fragments().any { it is BasicArticlePageFragmentTablet } }
        val modular = fragments().single { it is ModularArticlePageFragmentTablet }
        assertEquals("a1", (modular as ModularArticlePageFragmentTablet).articleData.id)
        (modular.requireView() as ViewGroup).upNext()!!.performClick()
        assertEquals(1, editionView.viewPager.currentItem)
    }
}
