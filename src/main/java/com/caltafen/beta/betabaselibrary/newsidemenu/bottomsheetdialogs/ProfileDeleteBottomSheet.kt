/*
 * Loads a caller-supplied URL in a WebView inside a full-screen bottom sheet that cannot be
 * dismissed from outside, under a caller-supplied toolbar title. The title, URL and listener live
 * in companion fields, so newInstance with arguments must run before the view is created.
 * onViewCreated reads those fields to configure the WebView and start loading. The WebViewClient
 * keeps every navigation inside the WebView and hides the loader when a page finishes or fails.
 * The close button dismisses the sheet and then notifies the listener.
 */
package com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.databinding.ProfileDeleteBottomSheetBinding
import com.caltafen.beta.betabaselibrary.extension.gone
import com.caltafen.beta.betabaselibrary.extension.visible
import com.caltafen.beta.betabaselibrary.newsidemenu.BaseFullScreenBottomSheetDialogFragment
import com.caltafen.beta.betabaselibrary.util.DialogListener
import com.caltafen.beta.betabaselibrary.util.showCustomDialog

import com.caltafen.beta.betabaselibrary.service.paper.PaperCoordinator
import com.caltafen.beta.betabaselibrary.service.paper.PaperMasterManifestManager

import timber.log.Timber

/**
 * This bottom sheet shows Profile delete feature Web view
 */
class ProfileDeleteBottomSheet : BaseFullScreenBottomSheetDialogFragment(){
    private lateinit var viewBinding: ProfileDeleteBottomSheetBinding
    companion object {
        /**
         * These companion fields are shared by every instance, so a later newInstance call
         * overwrites the values that any open sheet reads.
         */
        var mListener: FullBottomSheetListener? = null
        private var title: String? = null
        private var deleteUrl: String? = null

        /**
         * Leaves the companion fields as an earlier call set them, so the sheet shows that call's
         * title and URL, or none.
         */
        @JvmStatic
        fun newInstance(): ProfileDeleteBottomSheet {
            return ProfileDeleteBottomSheet()
        }

        fun newInstance(titleFromProfile:String, deleteUrlFromProfile:String, listener: FullBottomSheetListener): ProfileDeleteBottomSheet {
            // Inside also the receiver is still the companion object, since the new fragment is
            // it, so these writes go to the shared fields.
            return ProfileDeleteBottomSheet().also {
                this.mListener = listener
                this.title = titleFromProfile
                this.deleteUrl = deleteUrlFromProfile
            }
        }

        interface FullBottomSheetListener {
            fun onEventFinished()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework attaches the returned root itself.
        viewBinding = ProfileDeleteBottomSheetBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With cancel disabled, the close button is the only way out, and it is also what fires
        // onEventFinished.
        isCancelable=false // dont dismiss dialog in side window click
        if(title?.isNotEmpty() == true){
            viewBinding.bsAppbar.tvToolbarTitle?.text=title
        }
        // Dismisses first, then notifies, so the listener runs after the sheet is gone.
        viewBinding.bsAppbar.ivClose?.setOnClickListener {
            dismiss()
            mListener?.onEventFinished()
        }
        viewBinding.wvHelp?.let { bindWebView(it) }
        // Assigned after bindWebView, so this client replaces any client set earlier.
        viewBinding.wvHelp?.webViewClient = object : WebViewClient() {
            // Returning true after loadUrl keeps links inside this WebView. A null request still
            // returns true, so that navigation is simply dropped.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                request?.url?.let { url ->
                    Timber.d("Webview :: shouldOverrideUrlLoading $url")
                    view?.loadUrl(url.toString())
                }
                return true
            }
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                Timber.d("Webview :: onPageStarted $url")
                viewBinding.llLoader?.visible()
            }

            // This is the older String overload and does the same thing as the request-based one
            // above.
            @SuppressWarnings("deprecation")
            override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
                Timber.d("Webview :: shouldOverrideUrlLoading $url")
                webView.loadUrl(url)
                return true
            }

            // Makes the WebView itself visible and hides the loader that onPageStarted showed.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                Timber.d("Webview :: onPageFinished $url")
                view?.visible()
                viewBinding.llLoader?.gone()
            }

            // Only hides the loader so it does not spin forever. The user gets no message.
            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError,
            ) {
                Timber.d("Webview :: WebView onReceivedError called : Got Error! $error")
                viewBinding.llLoader?.gone()
            }
        }
        viewBinding.wvHelp?.webChromeClient = object : WebChromeClient() {}
        viewBinding.wvHelp?.apply {
            settings?.apply {
                setSupportZoom(false)
                javaScriptEnabled = true
                // LOAD_NO_CACHE makes every load go to the network. The same value is set again
                // before the URL loads.
                cacheMode = WebSettings.LOAD_NO_CACHE
                loadsImagesAutomatically = true
                domStorageEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                // Compatibility mode lets an HTTPS page load some HTTP subresources.
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
        }
        // The true flag lowers the renderer's importance while the WebView is not visible.
        viewBinding.wvHelp?.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_IMPORTANT, true)
        // This block runs only while the fragment is attached to a context.
        context?.run {
            clearCache(viewBinding.wvHelp)
            clearCookies(context)
            viewBinding.wvHelp.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            Timber.i("deleteurl:$deleteUrl")
            // A null or empty URL loads nothing, leaving a blank WebView.
            if (deleteUrl?.isNotEmpty() == true && deleteUrl != null) {
                deleteUrl?.run {
                    Timber.i("delete $this")
                    viewBinding.wvHelp?.loadUrl(deleteUrl.toString())
                }
            }
        }
    }

    /**
     * The positive button reopens the edition dated by the first local edition entry, so that
     * collection must not be empty when it is tapped.
     */
    private fun showErrorMessage(message:String?) {
        context?.run {
            showCustomDialog(
                getString(R.string.str_alert),
                message,
                getString(R.string.str_ok),
                getString(R.string.str_cancel),
                object : DialogListener {
                    override fun onPositiveClick() {
                        PaperMasterManifestManager.currentLocalPaperEditions[0].date
                        PaperCoordinator.loadEdition(
                            PaperMasterManifestManager.currentLocalPaperEditions[0].date.toString(),
                            false
                        )
                    }

                    override fun onNegativeClick() {
                        Timber.i("onNegativeClick")
                    }

                    override fun onDismissListener() {
                        Timber.i("onDismissListener")
                    }
                }
            )
        }
    }

    /**
     * Shows the message as a long toast, and only while a context is attached.
     */
    private fun showMessageAsToast(message:String?) {
        context?.run {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        }
    }
}
