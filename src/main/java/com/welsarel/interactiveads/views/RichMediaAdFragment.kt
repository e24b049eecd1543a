/*
 * Shows one rich media ad page in a WebView and sends its web links to InteractiveClickView.
 * newInstance stores the page address and channel id in the arguments. onCreate reads them back,
 * and onViewCreated configures the WebView, wires progress and link handling, and loads the
 * address. The ad and the listener come only through the constructor, so a fragment built with the
 * no-argument constructor has both null and skips the click report.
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
import com.welsarel.interactiveads.databinding.FragmentRichMediaAdBinding
import com.welsarel.interactiveads.listener.InteractiveAdAnalyticsListener

/**
 * Only pageUrl and channelId survive re-creation through the arguments bundle; interactiveAd and
 * adListener are lost when the system rebuilds the fragment with the no-argument constructor
 * below.
 */
class RichMediaAdFragment(val interactiveAd: RichMediaAd?, val adListener: InteractiveAdAnalyticsListener?) : Fragment() {
    private var pageUrl: String? = null
    private var channelId:String? = null
    private lateinit var viewBinding: FragmentRichMediaAdBinding
    constructor() : this(null, null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The keys must match those written in newInstance; a missing key leaves the field
            // null, and a null pageUrl means onViewCreated loads nothing.
            pageUrl = it.getString("PAGE_1")
            channelId = it.getString("CHANNEL_ID")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // viewBinding is lateinit and set only here, so every other use of it, reloadWebpage
        // included, needs the view to exist first.
        viewBinding = FragmentRichMediaAdBinding.inflate(layoutInflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding.webView.settings.setSupportZoom(false)
        viewBinding.webView.settings.javaScriptEnabled = true
        // Colour 0 is fully transparent, so the layout behind the WebView shows through until the
        // page draws.
        viewBinding.webView.setBackgroundColor(0)
        // Each load goes to the network instead of the cache, so reloadWebpage fetches fresh
        // content.
        viewBinding.webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        viewBinding.webView.settings.loadWithOverviewMode = true;
        viewBinding.webView.settings.useWideViewPort = true;
        viewBinding.webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        viewBinding.webView.isNestedScrollingEnabled = false;
        viewBinding.webView.isVerticalScrollBarEnabled = true;
        viewBinding.webView.settings.domStorageEnabled = true;
        viewBinding.webView.settings.useWideViewPort = true

        viewBinding.webView.webChromeClient = object : WebChromeClient() {
            // newProgress runs from 0 to 100, and only 100 hides the bar; at 40 the bar is visible
            // and shows 40.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                viewBinding.progressBar.progress = newProgress
                if (newProgress == 100) {
                    viewBinding.progressBar.visibility = View.GONE
                }else{
                    viewBinding.progressBar.visibility = View.VISIBLE
                }
            }
        }
        viewBinding.webView.webViewClient = object : WebViewClient() {
            // Returning true stops the WebView from loading the link itself, and false lets it
            // load the link. Without an attached activity, or for any other scheme such as tel:,
            // the method falls through to false.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                activity?.let {
                    // A null request gives the text "null", which fails both prefix checks.
                    val intentUrl = request?.url.toString()
                    // Web links open in the in-app click view instead of this WebView
                    if (intentUrl.startsWith("http://") || intentUrl.startsWith("https://")) {
                        try {
                            // The click is reported before the activity starts, so it is counted
                            // even if the start throws.
                            adListener?.onInteractiveAdClick(interactiveAd)
                            val intent = Intent(it, InteractiveClickView::class.java)
                            intent.putExtra("url", intentUrl)
                            intent.putExtra("channel", channelId)
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            Toast.makeText(it, "No browser installed", Toast.LENGTH_SHORT)
                                .show()
                        }
                        // True is returned after a failed start too, so the page stays where it
                        // was.
                        return true
                    }
                }
                return false
            }
        }
        // Exposed to page scripts as "Android"
        class MyJavaScriptInterface {
            @JavascriptInterface
            fun showToast(message: String) {
                activity?.let {
                    Toast.makeText(it, message, Toast.LENGTH_SHORT).show()
                }
            }
        }
        // Page scripts call Android.showToast(text); the toast appears only while the fragment has
        // an activity.
        viewBinding.webView.addJavascriptInterface(MyJavaScriptInterface(), "Android")


        pageUrl?.apply {
            Log.d("RichMediaAdFragment", "RichMediaAd Url ${this}")
            viewBinding.webView.loadUrl(this)
        }
    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

    }
    /**
     * Callable only after onCreateView has set viewBinding.
     */
    fun reloadWebpage(){
        viewBinding.webView.reload()
    }
    companion object {
        @JvmStatic
        fun newInstance(param1: String, interactiveAd: RichMediaAd, listener:InteractiveAdAnalyticsListener, channelId:String) =
            RichMediaAdFragment(interactiveAd,listener).apply {
                arguments = Bundle().apply {
                    putString("PAGE_1", param1)
                    putString("CHANNEL_ID", channelId)
                }
            }
    }
}
