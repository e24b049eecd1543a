package com.caltafen.beta.betabaselibrary

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.piano.PianoNewService
import com.caltafen.beta.betabaselibrary.ui.paper.PaperViewerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the main looper, and [step] between its runs, until [condition] holds; fails after 90 s. The app's
 * background threads and the stand-in servers go on meanwhile.
 */
fun waitFor(what: String, step: () -> Unit = {}, condition: () -> Boolean) {
    val deadline = System.nanoTime() + Duration.ofSeconds(90).toNanos()
    while (System.nanoTime() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        step()
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(50)
    }
    throw AssertionError("timed out waiting for $what")
}

/** Runs the main looper until [check] holds, for a minute at most; whether it came to hold. */
fun waitUntil(check: () -> Boolean): Boolean {
    for (i in 0 until 600) {
        shadowOf(Looper.getMainLooper()).idle()
        if (check()) return true
        Thread.sleep(100)
    }
    return false
}

/** Runs the main looper until [find] gives a value, for a minute at most; fails when none came. */
fun <T> waitForValue(what: String, find: () -> T?): T {
    var found: T? = null
    assertTrue("timed out waiting for $what", waitUntil { found = find(); found != null })
    return found!!
}

/** The main activity's controller of the last [startFromLauncher], through which a test turns the device. */
lateinit var mainController: org.robolectric.android.controller.ActivityController<BetaBaseMainActivityTablet>

/** Starts the app as a user does, from the launcher, and builds the main activity it starts. */
fun startFromLauncher(): BetaBaseMainActivityTablet {
    Robolectric.buildActivity(BetaBaseLauncherActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
    var next: Intent? = null
    waitUntil { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next != null }
    assertEquals(BetaBaseMainActivityTablet::class.java.name, next?.component?.className)
    return Robolectric.buildActivity(BetaBaseMainActivityTablet::class.java, next).setup().also { mainController = it }.get()
}

/** Starts the app from the launcher and waits for the paper viewer to show the edition. */
fun startPaperMain(): BetaBaseMainActivityTablet {
    val main = startFromLauncher()
    assertTrue("the viewer shows the edition", waitUntil { (main.paperViewer?.viewBinding?.paperViewPager?.adapter?.count ?: 0) > 0 })
    return main
}

/** [startPaperMain], then waits for the main screen to have stored the served service configuration. */
fun startPaperMainConfigured() = startPaperMain().also {
    waitForValue<String>("the service configuration") { LocalUserPreferences.getSharedInstance().apiUrl }
}

/** The list laid out at a phone's size (a test window gives it none of its own). */
fun laidOut(list: RecyclerView) = list.apply {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1500)
}

/** A returning paper reader (onboarding done, traditional mode, Piano started as the app starts it), no viewer left from an earlier test. */
fun setUpReturningPaperReader() {
    PaperViewerFragment.paperViewer = null
    PaperViewerFragment.lastDisplayedEdition = null
    val prefs = LocalUserPreferences.getSharedInstance()
    prefs.setHasDoneOnboarding(true)
    prefs.setTraditionalMode(true)
    PianoNewService.initPiano(RuntimeEnvironment.getApplication())
}
