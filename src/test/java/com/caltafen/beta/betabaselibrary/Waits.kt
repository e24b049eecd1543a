package com.caltafen.beta.betabaselibrary

import android.os.Looper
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
