/*
 * Shows a rich media ad page in a WebView and turns link taps into launches of
 * InteractiveClickView. newInstance stores the page URL and channel id in the arguments bundle,
 * and onCreate reads them back. onCreateView inflates the binding. onViewCreated then configures
 * the WebView, wires progress, link and JavaScript handling, and loads the page. The ad model and
 * listener travel only through the constructor, not the bundle.
 */
package com.welsarel.interactiveads.views

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.welsarel.interactiveads.data.RichMediaAd
import com.welsarel.interactiveads.databinding.FragmentInteractiveAdBinding
import com.welsarel.interactiveads.listener.InteractiveAdAnalyticsListener

/**
 * Fragment used for loading of rich media adds
 * The fragment will contain a webview to display dynamic content
 *
 * @property interactiveAd interactive ad model object
 * @property adListener callback listener to notify about user interaction on rich media ad
 */
class InteractiveAdFragment(val interactiveAd: RichMediaAd?, val adListener: InteractiveAdAnalyticsListener?) : Fragment() {
    /**
     * Set only from the "PAGE_1" argument; when null, onViewCreated loads nothing.
     */
    private var pageUrl: String? = null
    /**
     * Forwarded to InteractiveClickView as the "channel" extra on each link tap.
     */
    private var channelId: String? = null
    /**
     * Assigned in onCreateView; reloadWebpage and the WebView callbacks need it to be set first.
     */
    private lateinit var viewBinding : FragmentInteractiveAdBinding

    /**
     * No-argument constructor, which the framework uses when recreating the fragment; in that case
     * interactiveAd and adListener are null and clicks are not reported.
     */
    constructor() : this(null, null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            pageUrl = it.getString("PAGE_1")
            channelId = it.getString("CHANNEL_ID")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View{
        viewBinding = FragmentInteractiveAdBinding.inflate(layoutInflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding.webView.settings.setSupportZoom(false)
        // Enable JavaScript support
        viewBinding.webView.settings.javaScriptEnabled = true

        // Set a transparent background color to the WebView
        viewBinding.webView.setBackgroundColor(0)
        // Caching is disabled, so each load and reload fetches the page again.
        viewBinding.webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        viewBinding.webView.settings.loadWithOverviewMode = true
        viewBinding.webView.settings.useWideViewPort = true
        viewBinding.webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        viewBinding.webView.isNestedScrollingEnabled = false

        viewBinding.webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // The bar is hidden at 100 and shown again whenever a later load reports less.
                viewBinding.progressBar.progress = newProgress
                if (newProgress == 100) {
                    viewBinding.progressBar.visibility = View.GONE
                } else {
                    viewBinding.progressBar.visibility = View.VISIBLE
                }
            }
        }
        viewBinding.webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val context = activity
                context?.let {
                    // A null request yields the string "null", which fails the scheme check below
                    // and falls through to false.
                    val url = request?.url.toString()
                    Log.i("url", url)
                    // Only http and https links, and only while attached to an activity, are
                    // opened in InteractiveClickView; returning true stops the WebView from
                    // navigating itself. Other schemes, or a detached fragment, return false so
                    // the WebView loads them itself.
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        try {
                            // The click is reported before startActivity, so it is counted even
                            // when no activity handles the intent.
                            adListener?.onInteractiveAdClick(interactiveAd)
                            val intent = Intent(it, InteractiveClickView::class.java)
                            intent.putExtra("url", url)
                            intent.putExtra("channel", channelId)
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            Toast.makeText(it, "No browser installed", Toast.LENGTH_SHORT).show()
                        }
                        return true
                    }
                }
                return false
            }
        }

        // Add a JavaScript interface that lets the page show a toast
        viewBinding.webView.addJavascriptInterface(object {
            // Page scripts call this as Android.showToast(message); the toast is skipped while the
            // fragment is detached.
            @JavascriptInterface
            fun showToast(message: String) {
                activity?.let {
                    Toast.makeText(it, message, Toast.LENGTH_SHORT).show()
                }
            }
        }, "Android")


        // Load the initial webpage.
        pageUrl?.let {
            viewBinding.webView.loadUrl(it)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Reloads the webpage
     */
    fun reloadWebpage(){
        // Reloads the current page; only valid after onCreateView has set viewBinding.
        viewBinding.webView.reload()
    }

    companion object {
        /**
         * Instantiate new fragment
         *
         * @param param1 URL of web document
         * @param interactiveAd interactive ad data model which is being displayed in newly created fragment
         * @param listener listener used for notifying ad caller about click on ad
         */
        @JvmStatic
        fun newInstance(param1: String, interactiveAd: RichMediaAd, listener: InteractiveAdAnalyticsListener, channelId: String): InteractiveAdFragment {
            // The argument keys must match the ones read in onCreate.
            return InteractiveAdFragment(interactiveAd, listener).apply {
                arguments = Bundle().apply {
                    putString("PAGE_1", param1)
                    putString("CHANNEL_ID", channelId)
                }
            }
        }
    }
}
