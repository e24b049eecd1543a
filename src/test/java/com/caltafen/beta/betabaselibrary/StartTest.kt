package com.caltafen.beta.betabaselibrary

import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.ui.onboarding.OnboardingActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    private fun nextStarted(): Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idle()
            app.nextStartedActivity?.let { return it }
            Thread.sleep(100)
        }
        return null
    }

    @Test
    fun firstLaunchOpensOnboarding() {
        Robolectric.buildActivity(BetaBaseLauncherActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        assertEquals(OnboardingActivity::class.java.name, nextStarted()?.component?.className)
    }
}
