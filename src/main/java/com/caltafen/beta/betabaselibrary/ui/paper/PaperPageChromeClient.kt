package com.caltafen.beta.betabaselibrary.ui.paper

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import timber.log.Timber

/**
 * Chrome client of the page WebView: passes the page script's console output to the log.
 */
class PaperPageChromeClient : WebChromeClient() {

    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        Timber.d("PAGE JS :: ${consoleMessage.messageLevel()} ${consoleMessage.message()} " +
            "(${consoleMessage.sourceId()}:${consoleMessage.lineNumber()})")
        return true
    }
}
