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

    @Test
    fun viewerShowsLatestEdition() {
        val main = startMain()
        val viewer = main.paperViewer
        assertNotNull(viewer.currentlyDisplayedEdition)
        assertEquals(20261217, viewer.currentlyDisplayedEdition!!.numericDate)
    }
}
