package com.caltafen.beta.betabaselibrary.ui.paper

import android.content.Intent
import android.os.Looper
import com.caltafen.beta.betabaselibrary.BetaBaseLauncherActivity
import com.caltafen.beta.betabaselibrary.BetaBaseMainActivityTablet
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.stubs.PaperContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    private lateinit var content: PaperContentServer

    @Before
    fun setUp() {
        content = PaperContentServer(Paths.get(javaClass.getResource("/mainscreen/content")!!.toURI()), 18082)
        content.start()
        org.robolectric.shadows.ShadowLog.stream = System.out
        PaperViewerFragment.paperViewer = null
        PaperViewerFragment.lastDisplayedEdition = null
        val prefs = LocalUserPreferences.getSharedInstance()
        prefs.setHasDoneOnboarding(true)
        prefs.setTraditionalMode(true)
    }

    @After
    fun tearDown() {
        content.stop()
    }

    private fun waitFor(check: () -> Boolean): Boolean {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return true
            Thread.sleep(100)
        }
        return false
    }

    /** Starts the app as a user does and waits for the viewer to show the edition. */
    private fun startMain(): BetaBaseMainActivityTablet {
        Robolectric.buildActivity(BetaBaseLauncherActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        var next: Intent? = null
        waitFor { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next != null }
        assertEquals(BetaBaseMainActivityTablet::class.java.name, next?.component?.className)
        val main = Robolectric.buildActivity(BetaBaseMainActivityTablet::class.java, next).setup().get()
        waitFor { (main.paperViewer?.viewBinding?.paperViewPager?.adapter?.count ?: 0) > 0 }
        return main
    }

    private fun adapter(main: BetaBaseMainActivityTablet) =
        main.paperViewer.viewBinding.paperViewPager.adapter as EditionPaperPagerAdapter

    /** Job 1: the latest edition is paged, one page a position, with the ad page after its page. */
    @Test
    fun viewerShowsLatestEditionAndPages() {
        val main = startMain()
        val viewer = main.paperViewer
        assertEquals(20261217, viewer.currentlyDisplayedEdition!!.numericDate)
        assertEquals(5, adapter(main).count)
        viewer.viewBinding.paperBottomNav.ivRightArrow!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, viewer.viewBinding.paperViewPager.currentItem)
        viewer.jumpToPageByPageId("104")
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        assertEquals(4, viewer.viewBinding.paperViewPager.currentItem)
    }

    /** Job 2: home and the single/double switch of the side menu. */
    @Test
    fun sideMenuHomeAndDoublePage() {
        val main = startMain()
        val viewer = main.paperViewer
        viewer.viewBinding.paperViewPager.currentItem = 3
        main.onClicked(main.getString(com.caltafen.beta.betabaselibrary.R.string.menu_home))
        assertEquals(0, viewer.viewBinding.paperViewPager.currentItem)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600))
        main.onClicked(main.getString(com.caltafen.beta.betabaselibrary.R.string.menu_double_page))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, LocalUserPreferences.getSharedInstance().showDoublePage())
    }

    /** Job 3: a story tap opens the story browser on the story pages of the stand-in. */
    @Test
    fun storyOpensInBrowser() {
        val main = startMain()
        com.caltafen.beta.betabaselibrary.service.paper.PaperCoordinator.openStory(main, "9001", "20261217")
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(main.supportFragmentManager.findFragmentByTag("WebBrowserDialog"))
    }

    /** Job 5: the interactive ad's page stands after the page it follows. */
    @Test
    fun adPageFollowsItsPage() {
        val main = startMain()
        val ad = adapter(main).getCurrentObject(2)!!
        assertEquals(true, ad.isInteractiveAdPage)
        assertEquals(102, ad.beforePageId)
        assertEquals("103", adapter(main).getCurrentObject(3)!!.page)
    }

}
