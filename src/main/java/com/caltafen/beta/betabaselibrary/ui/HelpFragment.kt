package com.caltafen.beta.betabaselibrary.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.service.ReachabilityService

/**
 * Help panel of the navigation tray: the help page whose URL the app configuration stored in
 * the preferences (newsSlideHelpUrl). Without a URL, or offline, a short note is shown instead.
 */
class HelpFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_help, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webView = view.findViewById<WebView>(R.id.helpWebView)!!
        val message = view.findViewById<TextView>(R.id.helpMessage)!!
        val helpUrl = LocalUserPreferences.getSharedInstance().getPrefNewsSlideHelpUrl()
        when {
            helpUrl.isNullOrEmpty() -> {
                webView.visibility = View.GONE
                message.setText(R.string.help_unavailable)
            }
            !ReachabilityService.getInstance().isOnline() -> {
                webView.visibility = View.GONE
                message.setText(R.string.help_offline)
            }
            else -> {
                message.visibility = View.GONE
                webView.settings.javaScriptEnabled = true
                // Links inside the help pages stay in this panel.
                webView.webViewClient = WebViewClient()
                webView.loadUrl(helpUrl)
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): Fragment = HelpFragment()
    }
}
