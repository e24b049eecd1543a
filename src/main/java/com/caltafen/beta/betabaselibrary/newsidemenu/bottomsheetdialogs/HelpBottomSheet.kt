/*
 * Shows a help page inside a bottom sheet, loading a URL read from the shared LocalUserPreferences
 * instance into a WebView. onCreateView inflates the binding, and onViewCreated, which must run
 * after it, sets the title, makes the close icon dismiss the sheet and installs a WebViewClient
 * that shows llLoader when a page starts and hides it when the page finishes or fails. When no
 * help URL is stored, nothing is loaded and an HTML-formatted assistance message is shown instead.
 */
package com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs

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
import com.caltafen.beta.betabaselibrary.databinding.BottomSheetHelpBinding
import com.caltafen.beta.betabaselibrary.extension.gone
import com.caltafen.beta.betabaselibrary.extension.showHtmlText
import com.caltafen.beta.betabaselibrary.extension.visible
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.newsidemenu.BaseBottomSheetDialogFragment
import timber.log.Timber

class HelpBottomSheet : BaseBottomSheetDialogFragment() {
    /**
     * Assigned in onCreateView; any access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: BottomSheetHelpBinding

    companion object {
        @JvmStatic
        fun newInstance(): HelpBottomSheet = HelpBottomSheet()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBinding = BottomSheetHelpBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.bsAppbar.tvToolbarTitle?.let {
            it.text = getString(R.string.menu_help)
        }

        viewBinding.bsAppbar.ivClose?.let {
            it.setOnClickListener {
                dismiss()
            }
        }

        bindWebView(viewBinding.wvHelp)

        viewBinding.wvHelp?.let {
            it.webViewClient = object : WebViewClient() {

                // A null request or URL is passed on as an empty string; returning true stops the
                // WebView from loading the URL itself, false lets it continue.
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean =
                    handlingWebViewClickEventsOpenBrowser(
                        request?.url?.toString() ?: ""
                    )

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    viewBinding.llLoader?.let {
                        it.visible()
                    }
                }

                // The older String overload sends clicks to the same handler, so links behave
                // alike whichever overload the platform calls.
                @Suppress("deprecation")
                override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean =
                    handlingWebViewClickEventsOpenBrowser(url)

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // The WebView is made visible only here, once a page has finished loading.
                    view?.visible()
                    viewBinding.llLoader?.let {
                        it.gone()
                    }
                }

                override fun onReceivedError(
                    view: WebView,
                    request: WebResourceRequest,
                    error: WebResourceError
                ) {
                    // Errors only hide the loader and are logged; the WebView's visibility is not
                    // changed in this callback.
                    Timber.d("WebView onReceivedError called : Got Error! $error")
                    // Ignore all the errors
                    viewBinding.llLoader?.let {
                        it.gone()
                    }
                }
            }
        }

        // getString needs an attached context, so all loading and message setup is skipped when
        // the fragment has none.
        if (context != null) {
            viewBinding.wvHelp?.let {
                it.settings?.let { settings ->
                    settings.cacheMode = WebSettings.LOAD_NO_CACHE
                }
            }
            Timber.i("help:" + LocalUserPreferences.getSharedInstance().prefEBladeHelpUrl)
            // A null URL and an empty URL are handled the same way, both falling through to the
            // message branch.
            if (LocalUserPreferences.getSharedInstance().prefEBladeHelpUrl != null &&
                LocalUserPreferences.getSharedInstance().prefEBladeHelpUrl!!.isNotEmpty()
            ) {
                viewBinding.wvHelp?.let {
                    it.loadUrl(LocalUserPreferences.getSharedInstance().prefEBladeHelpUrl)
                }
            } else {
                viewBinding.pbLoader?.let { pbProgress ->
                    pbProgress.gone()
                }
                viewBinding.tvMessage?.let { textView ->
                    textView.visible()
                    // The help menu title is passed as the format argument of str_help_assistance,
                    // and the result is rendered as HTML.
                    textView.text = getString(
                        R.string.str_help_assistance,
                        getString(R.string.menu_help)
                    ).showHtmlText()
                }

                Timber.i("Service config help:null")
            }
        }
    }
}
