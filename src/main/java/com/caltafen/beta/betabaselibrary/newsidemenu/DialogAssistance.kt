/*
 * Shows a single reusable alert-style dialog with a title, an HTML message and one button that
 * closes it. The first call inflates dialog_assistanceview and shows an AlertDialog built around
 * it. Both are kept in fields, so later calls rewrite the same views instead of building a new
 * dialog. The show methods are member extensions on Context, so callers need a DialogAssistance
 * instance in scope as well as a Context.
 */
package com.caltafen.beta.betabaselibrary.newsidemenu

import android.app.AlertDialog
import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.caltafen.beta.betabaselibrary.R
import timber.log.Timber

class DialogAssistance {

    /**
     * This variant is not cancellable: back presses and outside touches do not close it, so only
     * the button dismisses it.
     */
    fun Context.showProgressDialog(title: String?, message: String?, positiveTitle: String?) {
        showCustomProgressDialog(
            title = title,
            message = message,
            positiveTitle = positiveTitle,
            isCancellable = false
        )
    }

    fun Context.showCustomProgressDialog(
        title: String? = null,
        message: String?,
        positiveTitle: String? = null,
        negativeTitle: String? = null,
        negativeTitleColor: Int? = null,
        isCancellable: Boolean = true
    ) {
        // Later calls skip this block, so they only update the existing dialog and do not call
        // show again.
        if (dialogView == null) {
            dialogView =
                LayoutInflater.from(this).inflate(R.layout.dialog_assistanceview, null)
            customDialog = AlertDialog.Builder(this).setView(dialogView)
                .show()
        }

        customDialog?.setCancelable(isCancellable)

        try {
            customDialog?.window?.apply {

                val lp = WindowManager.LayoutParams()
                lp.copyFrom(attributes)
                val width: Int = resources.displayMetrics.widthPixels
                // The dialog takes 85% of the screen width, e.g. 1080 px gives 918, and its height
                // follows the content.
                lp.width = (width * 0.85).toInt()
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                attributes = lp

                // set transparent background
                setBackgroundDrawableResource(android.R.color.transparent)
            }
        } catch (e: Exception) {
            Timber.d("Exception : ${e.message}")
        }

        // default title as alert
        if (title.isNullOrEmpty()) {
            val title = dialogView?.findViewById<TextView>(R.id.tvTitle)
            title?.text = getString(R.string.str_alert)
        }

        // title
        title?.let {
            val title = dialogView?.findViewById<TextView>(R.id.tvTitle)
            title?.text = it
        }

        // message
        tvDescr = dialogView?.findViewById(R.id.tvMessage)

        // Legacy HTML mode lets the message carry simple markup such as bold text or line breaks.
        tvDescr?.text = Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY)

        var positiveBtnTitle = positiveTitle

        if (positiveTitle == null) {
            positiveBtnTitle = getString(R.string.str_ok)
        }

        if (negativeTitle == null) {
            val negativeBtnTitle = getString(R.string.str_cancel)
        }

        val btnPositive = dialogView?.findViewById<TextView>(R.id.btnDialog1)

        // positive button default
        btnPositive?.text = positiveBtnTitle
        btnPositive?.setOnClickListener {
            customDialog?.dismiss()
        }

        customDialog?.setOnDismissListener {}

        val btnNegative: TextView? = dialogView?.findViewById(R.id.btnDialog2)
        val btnDiv: View? = dialogView?.findViewById(R.id.btnDivider)
        negativeTitleColor?.let { btnNegative?.setTextColor(it) }
        // The second button and its divider are hidden on every call, so negativeTitleColor only
        // changes the colour of a button that is never shown.
        btnDiv?.visibility = View.GONE
        btnNegative?.visibility = View.GONE
    }

    var tvDescr: TextView? = null

    var dialogView: View? = null

    var customDialog: AlertDialog? = null
}
