package com.caltafen.beta.betabaselibrary.ui.paper

import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import timber.log.Timber
import java.io.FileNotFoundException

/**
 * The "Android" object of the page WebView (single-page.html / double-page.html). The page script
 * reads the page HTML through it, and hands story taps, videos and jump links back to the
 * fragment. Script calls arrive on a WebView thread; everything that touches the UI is posted to
 * the fragment's view.
 *
 * @param fragment the page fragment that owns the WebView
 * @param fragmentArguments the fragment's arguments (edition date, page files)
 * @param view the fragment's root view, used to get back onto the main thread
 */
class PaperPageJsBridge(
    private val fragment: PaperPageFragment,
    private val fragmentArguments: Bundle?,
    private val view: View
) {

    /** HTML of the left (or only) page, or "" when its file is not there. */
    @JavascriptInterface
    fun getLeftPageInnerHTML(): String = readPage(fragment.page1)

    /** HTML of the right page of a double page, or "" when there is none. */
    @JavascriptInterface
    fun getRightPageInnerHTML(): String = readPage(fragment.page2)

    private fun readPage(path: String?): String {
        if (path == null) return ""
        return try {
            fragment.getPageInnerHTML(path)
        } catch (e: FileNotFoundException) {
            Timber.e("PaperPageJsBridge page file not found: $path")
            ""
        } catch (e: NoSuchElementException) {
            Timber.e("PaperPageJsBridge page file empty: $path")
            ""
        }
    }

    /**
     * A story of the page was tapped. Taps are ignored while a story is being opened
     * (isStoryExpanded false), so a double tap opens it once.
     */
    @JavascriptInterface
    fun showStory(storyId: String) {
        view.post {
            if (!fragment.isAdded || !fragment.isStoryExpanded) return@post
            fragment.isStoryExpanded = false
            fragment.viewLifecycleOwner.lifecycleScope.launch {
                fragment.showStory(storyId, fragmentArguments)
            }
        }
    }

    /** A video of the page was tapped; jsonData is the video's JSON description. */
    @JavascriptInterface
    fun showVideo(jsonData: String) {
        view.post {
            if (fragment.isAdded) fragment.showVideo(jsonData)
        }
    }

    /** A mailto jump link was tapped; address is the part after "mailto:". */
    @JavascriptInterface
    fun openEmail(address: String?) {
        view.post {
            if (fragment.isAdded) fragment.manageEmailToJumpLinks(address)
        }
    }

    /** A web jump link (or an ad link) was tapped. */
    @JavascriptInterface
    fun openUrl(url: String) {
        view.post {
            if (fragment.isAdded) fragment.manageUrlJumpLinks(url)
        }
    }
}
