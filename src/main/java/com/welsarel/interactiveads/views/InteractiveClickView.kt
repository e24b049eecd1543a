/*
 * Shows a web page in a full-screen activity, taking the page address and a channel code from the
 * launching intent's extras. onCreate inflates the layout, pins the orientation that is in effect
 * at launch, picks the title by channel, configures the WebView and its two clients, then loads
 * the address if one was given. Links with http or https schemes open in the same WebView, and
 * other schemes are left to the WebView's own handling. The share button passes the WebView's
 * current address to the system chooser through shareIntent.
 */
package com.welsarel.interactiveads.views

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.welsarel.interactiveads.R
import com.welsarel.interactiveads.databinding.LayoutWebviewItemBinding

/**
 * [InteractiveClickView] used to open external URLs in a web view.
 */
class InteractiveClickView : AppCompatActivity() {
    private lateinit var viewBinding: LayoutWebviewItemBinding

    /**
     * Here it will set webview configuration and set the link url in it.
     */
    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = LayoutWebviewItemBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        val bundle = intent.extras
        val url = bundle?.getString("url")
        // Reads the orientation at launch and requests that fixed orientation, so the screen stays
        // in it while this activity is open.
        val orientation = this.resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        }
        viewBinding.browserShare.setOnClickListener { shareIntent() }

        val channel = bundle?.getString("channel")
        // A channel extra that parses to 1 gives the first title string; any other number, or no
        // extra, gives the second.
        if (channel != null && Integer.parseInt(channel) == 1) {
            viewBinding.browserTitle.text = getString(R.string.str_the_blade)
        } else {
            viewBinding.browserTitle.text = getString(R.string.str_the_pge)
        }
        viewBinding.browserExit.setOnClickListener {
            // Exit goes through the back dispatcher, so it acts like the system back action.
            onBackPressedDispatcher.onBackPressed()
        }

        viewBinding.webView.settings.setSupportZoom(false)
        viewBinding.webView.settings.javaScriptEnabled = true
        viewBinding.webView.setBackgroundColor(0)
        // Pages are always fetched from the network, not the cache.
        viewBinding.webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        viewBinding.webView.settings.loadWithOverviewMode = true
        viewBinding.webView.settings.useWideViewPort = true
        viewBinding.webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        viewBinding.webView.isNestedScrollingEnabled = false
        viewBinding.webView.settings.domStorageEnabled = true
        viewBinding.webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                viewBinding.progressBar.progress = newProgress
                // The bar hides only at full progress and shows again whenever a later load
                // reports less.
                if (newProgress == 100) {
                    viewBinding.progressBar.visibility = android.view.View.GONE
                } else {
                    viewBinding.progressBar.visibility = android.view.View.VISIBLE
                }
            }
        }
        viewBinding.webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // A null request gives the text "null", which fails the scheme check below.
                val urlNewString: String = request?.url.toString()
                // Returning false for non-web schemes lets the WebView handle them itself.
                if (!urlNewString.startsWith("http://") && !urlNewString.startsWith("https://")) {
                    return false
                }
                try {
                    viewBinding.webView.loadUrl(urlNewString)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(applicationContext, "No browser installed", Toast.LENGTH_SHORT)
                        .show()
                }
                // Web links are loaded in this same WebView, and returning true tells it the
                // navigation was handled here.
                return true
            }
        }

        // Local class exposing methods to the page's JavaScript
        class MyJavaScriptInterface {
            /**
             * Page script reaches this as Android.showToast(text), and the text appears as a short
             * toast.
             */
            @JavascriptInterface
            fun showToast(toast: String) {
                Toast.makeText(applicationContext, toast, Toast.LENGTH_SHORT).show()
            }
        }

        // Add JavaScript interface
        viewBinding.webView.addJavascriptInterface(MyJavaScriptInterface(), "Android")

        // With a start address, the back and forward buttons are hidden and made unclickable
        // before the page loads. With no address, nothing is loaded.
        if (url != null) {
            viewBinding.browserBack.isClickable = false
            viewBinding.browserBack.visibility = android.view.View.GONE
            viewBinding.browserBack.alpha =
                if (viewBinding.webView.canGoBack()) 1.0f else 0.5f
            viewBinding.browserForward.isClickable = false
            viewBinding.browserForward.visibility = android.view.View.GONE
            viewBinding.browserForward.alpha =
                if (viewBinding.webView.canGoForward()) 1.0f else 0.5f
            viewBinding.webView.loadUrl(url)
        }
    }

    // Sharing the url on button click.
    private fun shareIntent() {
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/plain"
        // Shares the page the WebView shows now, which can differ from the launch address after
        // following links.
        share.putExtra(Intent.EXTRA_TEXT, viewBinding.webView.url)
        startActivity(Intent.createChooser(share, "Share URL"))
    }
}
