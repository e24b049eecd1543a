package com.caltafen.beta.betabaselibrary.newsidemenu

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.extension.showToast
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import timber.log.Timber

/**
 * Base of the side menu's bottom sheets: the sheet opens fully expanded, and the sheets that show
 * web pages share the WebView set-up and link handling here.
 */
open class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /** The context the sheet is attached to (the hosting activity). */
    val baseContext: Context
        get() = requireContext()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener {
            val sheet = dialog.findViewById<View>(R.id.design_bottom_sheet) ?: return@setOnShowListener
            onSheetShown(sheet, BottomSheetBehavior.from(sheet))
        }
        return dialog
    }

    /** Opens the sheet expanded, with no half-collapsed state on the way down. */
    protected open fun onSheetShown(sheet: View, behavior: BottomSheetBehavior<View>) {
        behavior.skipCollapsed = true
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /** Settings every web page in a sheet needs: scripts and storage on, page fitted to width. */
    fun bindWebView(webView: WebView?) {
        webView?.settings?.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            builtInZoomControls = false
            displayZoomControls = false
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webView?.isVerticalScrollBarEnabled = true
    }

    /**
     * Link taps inside a sheet's WebView: web links load in the WebView itself (false lets it load
     * them); mail, phone and other schemes go to the app that handles them (true).
     */
    fun handlingWebViewClickEvents(url: String, view: WebView?): Boolean {
        Timber.d("WEBVIEW :: link %s", url)
        if (url.isEmpty()) {
            return true
        }
        val uri = Uri.parse(url)
        return when (uri.scheme?.lowercase()) {
            "http", "https" -> false
            "mailto" -> openExternally(Intent(Intent.ACTION_SENDTO, uri))
            "tel" -> openExternally(Intent(Intent.ACTION_DIAL, uri))
            else -> openExternally(Intent(Intent.ACTION_VIEW, uri))
        }
    }

    /** Link taps that leave the sheet: every link opens in the browser or the app for it. */
    fun handlingWebViewClickEventsOpenBrowser(url: String): Boolean {
        Timber.d("WEBVIEW :: open outside %s", url)
        if (url.isEmpty()) {
            return true
        }
        val uri = Uri.parse(url)
        val action = if (uri.scheme.equals("mailto", true)) Intent.ACTION_SENDTO else Intent.ACTION_VIEW
        return openExternally(Intent(action, uri))
    }

    private fun openExternally(intent: Intent): Boolean {
        val ctx = context ?: return true
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Timber.e(e, "WEBVIEW :: no app for %s", intent.data)
            ctx.showToast(ctx.getString(R.string.str_error_activitynotfound))
        }
        return true
    }
}
