package com.caltafen.beta.betabaselibrary

import android.os.Looper
import android.view.View
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.newsidemenu.SideMenuFragment
import com.caltafen.beta.betabaselibrary.ui.paper.PaperViewerFragment
import org.junit.Assert.assertTrue
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The main activity in traditional mode: the paper viewer and, from the bottom menu, the side menu in the drawer. */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the app keeps its state in statics, which no other test class may leave behind.
@org.robolectric.annotation.Config(instrumentedPackages = ["tests.mainactivity"])
class MainActivityStartTest {

    @Test
    fun opensInTraditionalModeWithPaperViewerAndSideMenu() {
        LocalUserPreferences.getSharedInstance().setHasDoneOnboarding(true)
        LocalUserPreferences.getSharedInstance().setTraditionalMode(true)
        val main = Robolectric.buildActivity(BetaBaseMainActivityTablet::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val viewer = main.supportFragmentManager.findFragmentByTag("fragmentPaperViewer")
        assertTrue(viewer is PaperViewerFragment && viewer.isAdded && viewer.requireView().isShown)

        main.findViewById<View>(R.id.llBottomMenu).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val menu = main.supportFragmentManager.findFragmentById(R.id.diagramEditorSlideInMenuFragmentHolder)
        assertTrue(menu is SideMenuFragment && menu.view != null)
    }
}
