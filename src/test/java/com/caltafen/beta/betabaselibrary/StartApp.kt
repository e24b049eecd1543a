package com.caltafen.beta.betabaselibrary

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.stubs.ConfigServer
import com.caltafen.stubs.EditionsApiServer
import com.caltafen.stubs.NetSuiteServer
import com.caltafen.stubs.PaperContentServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.file.Paths

/**
 * The app's start command (see README), not part of the test suite: starts the stand-in servers on the folder named by
 * -Dstart.folder, launches BetaBaseLauncherActivity as the launcher icon would, follows each activity it starts and
 * prints the screens reached. -Dstart.onboarded=true starts as a returning user.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val folder = Paths.get(System.getProperty("start.folder") ?: "src/test/resources/start").toAbsolutePath()
        val config = ConfigServer(folder, 18081).also { it.start() }
        val paper = PaperContentServer(folder, 18082).also { it.start() }
        val editions = EditionsApiServer(folder, 18083).also { it.start() }
        val netSuite = NetSuiteServer(folder, 18084).also { it.start() }
        try {
            if (System.getProperty("start.onboarded") == "true") {
                // As onboarding leaves it: done, in traditional mode (the one mode its selector offers).
                LocalUserPreferences.getSharedInstance().setHasDoneOnboarding(true)
                LocalUserPreferences.getSharedInstance().setTraditionalMode(true)
            }
            var intent: Intent? = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            var activityClass: Class<out Activity> = BetaBaseLauncherActivity::class.java
            for (step in 1..10) {
                val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
                intent = null
                for (i in 0 until 100) {
                    shadowOf(Looper.getMainLooper()).idle()
                    intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
                    if (intent != null) break
                    Thread.sleep(100)
                }
                val fragments = (activity as? FragmentActivity)?.supportFragmentManager?.fragments
                    ?.joinToString { it.javaClass.simpleName }.orEmpty()
                println("SCREEN $step: ${activity.javaClass.simpleName}" + (if (fragments.isEmpty()) "" else " [$fragments]"))
                val next = intent?.component?.className ?: break
                @Suppress("UNCHECKED_CAST")
                activityClass = Class.forName(next) as Class<out Activity>
            }
        } finally {
            config.stop(); paper.stop(); editions.stop(); netSuite.stop()
        }
    }
}
