/*
 * Robolectric tests that drive onboarding by calling each activity's click handlers directly with
 * throwaway views. The main looper is idled after each step, and the tests check the intents
 * started, the pager's position and the shared LocalUserPreferences instance. Each tutorial test
 * builds a fresh TutorialScreenActivity and advances three pages from page 0 to reach
 * notifications at page 3, followed by terms at page 4.
 */
package com.caltafen.beta.betabaselibrary.ui.onboarding

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import androidx.viewpager2.widget.ViewPager2
import com.caltafen.beta.betabaselibrary.BetaBaseMainActivityTablet
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.ui.dialogs.TermsHTMLDialog
import com.urbanairship.UAirship
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Onboarding: welcome and mode select, then the tutorial's pages, ending in the main activity. */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the app keeps its state in statics, which no other test class may leave behind.
@org.robolectric.annotation.Config(instrumentedPackages = ["tests.onboarding"])
class OnboardingTest {

    /**
     * Runs every task queued on the paused main looper. Without it, a page change or fragment
     * transaction started by a handler may not have run yet when the test reads the result.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun page(activity: TutorialScreenActivity) =
        activity.findViewById<ViewPager2>(R.id.onboardingViewPager).currentItem

    @Test
    fun welcomeAndModeSelectLeadToTheTutorial() {
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        // The first press only moves from welcome to mode select inside OnboardingActivity, so no
        // activity has been started yet.
        onboarding.nextPage(View(onboarding))
        assertNull(shadowOf(onboarding).nextStartedActivity)
        onboarding.nextPage(View(onboarding))
        // The second press leaves onboarding: it starts the tutorial, finishes this activity and
        // stores traditional mode.
        assertEquals(TutorialScreenActivity::class.java.name, shadowOf(onboarding).nextStartedActivity.component?.className)
        assertTrue(onboarding.isFinishing)
        assertTrue(LocalUserPreferences.getSharedInstance().isTraditionalMode)
    }

    @Test
    fun tutorialThroughNotificationsAndTermsEndsInTheMainActivity() {
        val tutorial = Robolectric.buildActivity(TutorialScreenActivity::class.java).setup().get()
        val prefs = LocalUserPreferences.getSharedInstance()
        repeat(3) { tutorial.nextPage(View(tutorial)); idle() }
        assertEquals(3, page(tutorial))

        // Notifications, with the permission granted: Airship opted in, both preferences on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The permission is granted before the press, so the handler takes its granted path: it
        // opts in to Airship and turns on both preferences.
        tutorial.enableNotificationsPressed(View(tutorial))
        idle()
        assertEquals(4, page(tutorial))
        assertTrue(UAirship.shared().pushManager.userNotificationsEnabled)
        assertTrue(prefs.editionNotify && prefs.breakingNewsNotify)

        // Terms: Next is enabled only while the box is ticked, which stores the accepted date.
        val terms = tutorial.supportFragmentManager.findFragmentByTag("f4")!!.requireView()
        // The terms page is found as ViewPager2 fragment "f4", the tag FragmentStateAdapter gives
        // item id 4.
        val next = terms.findViewById<View>(R.id.buttonNext)
        assertFalse(next.isEnabled)
        assertTrue(prefs.isNeedsToAcceptNewTerms(tutorial))
        terms.findViewById<CheckBox>(R.id.checkboxAgree).isChecked = true
        assertTrue(next.isEnabled)
        // Ticking the box alone clears the pending-terms flag, before Next is pressed.
        assertFalse(prefs.isNeedsToAcceptNewTerms(tutorial))
        terms.findViewById<View>(R.id.textTermsOfUseLink).performClick()
        // The dialog is added by a fragment transaction, which is found by tag only after the
        // looper runs it.
        idle()
        assertTrue(tutorial.supportFragmentManager.findFragmentByTag("TermsHTMLDialog") is TermsHTMLDialog)

        // Three more presses from page 4 finish the tutorial, mark onboarding done and start the
        // tablet main activity.
        repeat(3) { tutorial.nextPage(View(tutorial)); idle() }
        assertTrue(prefs.hasDoneOnboarding())
        assertEquals(BetaBaseMainActivityTablet::class.java.name, shadowOf(tutorial).nextStartedActivity.component?.className)
    }

    @Test
    fun skippingNotificationsTurnsBothPreferencesOff() {
        val tutorial = Robolectric.buildActivity(TutorialScreenActivity::class.java).setup().get()
        repeat(3) { tutorial.nextPage(View(tutorial)); idle() }
        // Permission is never granted here, and skipping still advances to page 4.
        tutorial.skipNotificationsPressed(View(tutorial))
        val prefs = LocalUserPreferences.getSharedInstance()
        assertFalse(prefs.editionNotify || prefs.breakingNewsNotify)
        assertEquals(4, page(tutorial))
    }
}
