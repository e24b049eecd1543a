package com.caltafen.beta.betabaselibrary.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.caltafen.beta.betabaselibrary.R

/**
 * Shows a piece of HTML (the privacy policy, the terms) in a WebView inside a dialog with a
 * single Close button. The HTML travels in the arguments, so the dialog survives re-creation.
 */
open class BasicHTMLDialog : DialogFragment() {

    /** Title shown above the HTML; none by default. */
    protected open fun dialogTitle(): String? = arguments?.getString(ARG_TITLE)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val html = arguments?.getString(ARG_HTML).orEmpty()
        val webView = WebView(requireContext())
        // Links inside the text are not followed inside the dialog.
        webView.settings.javaScriptEnabled = false
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
        val builder = AlertDialog.Builder(requireContext())
            .setView(webView)
            .setPositiveButton(R.string.str_close) { _, _ -> dismiss() }
        dialogTitle()?.let { builder.setTitle(it) }
        return builder.create()
    }

    companion object {
        const val ARG_HTML = "html"
        const val ARG_TITLE = "title"

        @JvmStatic
        fun newInstance(html: String): BasicHTMLDialog {
            return BasicHTMLDialog().apply {
                arguments = Bundle().apply { putString(ARG_HTML, html) }
            }
        }
    }
}
