package com.caltafen.beta.betabaselibrary.ui.breakingnews

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.caltafen.beta.betabaselibrary.service.FirebaseAnalyticsService

/**
 * Screen of breaking news pages. Its swipe event is shared with the in-app browser, which reports
 * page swipes through [trackInAppBrowserSwipedEvent].
 */
class BreakingNewsPagesActivity : AppCompatActivity() {

    companion object {
        private const val IN_APP_BROWSER_SWIPED = "in_app_browser_swiped"

        /**
         * Logs one page swipe: its [direction], where the browser was opened [from], the [url]
         * swiped to (cut to its first 99 characters when longer than 100, as the other browser
         * events do) and the [duration] in milliseconds spent on the page left.
         */
        @JvmStatic
        fun trackInAppBrowserSwipedEvent(direction: String, from: String, url: String, duration: Int) {
            val bundle = Bundle()
            bundle.putString("direction", direction)
            bundle.putString("from", from)
            bundle.putString("url", if (url.length > 100) url.substring(0, 99) else url)
            bundle.putInt("duration", duration)
            bundle.putAll(FirebaseAnalyticsService.getEditionGroup())
            bundle.putAll(FirebaseAnalyticsService.getSessionGroup())
            FirebaseAnalyticsService.logEvent(IN_APP_BROWSER_SWIPED, bundle)
        }
    }
}
