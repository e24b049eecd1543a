package com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs

import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.databinding.BottomSheetContactUsBinding
import com.caltafen.beta.betabaselibrary.extension.gone
import com.caltafen.beta.betabaselibrary.extension.showHtmlText
import com.caltafen.beta.betabaselibrary.extension.visible
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.newsidemenu.BaseBottomSheetDialogFragment

import timber.log.Timber

class ContactUsBottomSheet : BaseBottomSheetDialogFragment() {
    /**
     * Based on the VIew binding dependency, we are using ViewBinding here
     */
    private lateinit var viewBinding: BottomSheetContactUsBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBinding = BottomSheetContactUsBinding.inflate(layoutInflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.apply {

            bsAppbar.tvToolbarTitle?.text = getString(R.string.menu_contact)
            bsAppbar.ivClose?.setOnClickListener {
                dismiss()
            }

            // The client is assigned after bindWebView, so it replaces any client set there.
            bindWebView(wvContactus)
            //Initialize WebView Client
            wvContactus?.webViewClient = object : WebViewClient() {
                /**
                 * Notify the host application that a page has started loading.
                 * This method is called once for each main frame load so a page with iframes or
                 * framesets will call onPageStarted one time for the main frame.
                 * This also means that onPageStarted will not be called when the contents of an embedded frame changes,
                 * i.e. clicking a link whose target is an iframe.
                 *
                 * @param view    The WebView that is initiating the callback.
                 * @param url     The url to be loaded.
                 * @param favicon The favicon for this page if it already exists in the
                 * database.
                 */
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    Timber.d("WebView onPageStarted called ")
                    // The loader covers each main-frame load until onPageFinished or
                    // onReceivedError hides it.
                    viewBinding.llLoader?.visible()
                }

                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    Timber.d("WebView shouldOverrideUrlLoading called ")
                    // A null request or URL reaches the handler as an empty string. Returning true
                    // stops the WebView from loading the URL itself; false lets it load.
                    return handlingWebViewClickEvents(request?.url?.toString().orEmpty(), view)
                }

                /**
                 * Hands the clicked url over to the click handling.
                 *
                 * @param webView Webview
                 * @param url     URL
                 * @return boolean
                 */
                override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
                    Timber.d("WebView shouldOverrideUrlLoading with url called ")
                    // Older Android releases call this String overload, and both overloads share
                    // one handler.
                    return handlingWebViewClickEvents(url, webView)
                }

                /**
                 * Notify the host application that a page has finished loading.
                 * This method is called only for main frame.
                 * When onPageFinished() is called, the rendering picture may not be updated yet.
                 *
                 * @param view The WebView that is initiating the callback
                 * @param url  The url of the page.
                 */
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    Timber.d("WebView onPageFinished called ")
                    // This is the only place the WebView is made visible, once a page has
                    // finished.
                    view?.visible()
                    viewBinding.llLoader?.gone()
                }

                override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                    Timber.d("WebView onReceivedError called : Got Error! $error")
                    // Only the loader is hidden here, and the WebView keeps its current
                    // visibility. This callback can also report failed sub-resources, not just the
                    // main page.
                    viewBinding.llLoader?.gone()
                }
            }
            //Load the contact us web url
            loadview()
        }
    }

    private fun loadview() {
        // This does nothing while the fragment has no context.
        context?.let {
            viewBinding.apply {
                // The cache is bypassed and also cleared before loading, so the contact page is
                // fetched from the network each time.
                wvContactus?.settings?.cacheMode = WebSettings.LOAD_NO_CACHE
                // When no URL is stored (null or empty), the spinner is hidden and llLoader shows
                // only the help message in place of the WebView.
                if (LocalUserPreferences.getSharedInstance().contactUrl.isNullOrEmpty()) {
                    pbLoader?.gone()
                    wvContactus?.gone()
                    llLoader?.visible()
                    tvMessage?.visible()
                    tvMessage?.apply {
                        text = getString(R.string.str_help_assistance, getString(R.string.menu_contact)).showHtmlText()
                    }
                } else {
                    wvContactus?.clearCache(true)
                    if (LocalUserPreferences.getSharedInstance().contactUrl != null) {
                        wvContactus?.loadUrl(LocalUserPreferences.getSharedInstance().contactUrl)
                    }
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Each configuration change the fragment receives reloads the page or shows the message
        // again.
        loadview()
    }

    companion object {
        @JvmStatic
        fun newInstance(): ContactUsBottomSheet {
            return ContactUsBottomSheet()
        }
    }
}
