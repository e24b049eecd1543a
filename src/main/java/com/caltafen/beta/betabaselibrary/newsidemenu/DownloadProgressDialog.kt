/*
 * Shows a reusable progress dialog whose message line is updated while a download runs, and
 * reports button clicks and dismissal to a DialogListener. The first call inflates
 * dialog_dowload_progress and shows an AlertDialog. The view, the dialog and the message TextView
 * are kept in fields, so updateProgressData and updateProgressOf can later write to the same text
 * and dismissProgressDialog can close it. A show call must come first, because before it those
 * fields are null and the updates do nothing.
 */
package com.caltafen.beta.betabaselibrary.newsidemenu

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.util.DialogListener
import timber.log.Timber

class DownloadProgressDialog {

    fun dismissProgressDialog() {
        customDialog?.dismiss()
    }

    // Update data in view
    fun updateProgressData(progress: Int) {
        // This writes an integer percentage, e.g. 42 shows as " 42 %".
        tvDescr?.text = " $progress %"
    }

    // Update data in view
    fun updateProgressOf(progress: String) {
        tvDescr?.text = " $progress"
    }

    /**
     * This variant is not cancellable. Its positive button is labelled with str_cancel and reports
     * onPositiveClick, and because negativeTitle is null the second button stays hidden.
     */
    fun Context.showProgressDialog(
        dialogListener: DialogListener?,
        title: String?,
        message: String?,
        positiveTitle: String?
    ) {
        showCustomProgressDialog(
            title = title,
            message = message,
            positiveTitle = getString(R.string.str_cancel),
            dialogListener = dialogListener,
            negativeTitle = null,
            isCancellable = false
        )
    }

    fun Context.showCustomProgressDialog(
        title: String? = null,
        message: String?,
        positiveTitle: String? = null,
        negativeTitle: String? = null,
        dialogListener: DialogListener? = null,
        negativeTitleColor: Int? = null,
        isCancellable: Boolean = true
    ) {
        if (dialogView == null) {
            dialogView =
                LayoutInflater.from(this).inflate(R.layout.dialog_dowload_progress, null)
            customDialog = AlertDialog.Builder(this).setView(dialogView)
                .show()
        } else {
            // If the dialog is still showing, dismissing it here runs the dismiss listener set by
            // the previous call, before the new listener is installed below.
            dismissProgressDialog()
            customDialog?.show()
        }

        customDialog?.setCancelable(isCancellable)

        try {
            customDialog?.window?.apply {

                    val lp = WindowManager.LayoutParams()
                    lp.copyFrom(attributes)
                    // Unlike the assistance dialog, the width wraps the content rather than taking
                    // a share of the screen.
                    lp.width = WindowManager.LayoutParams.WRAP_CONTENT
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
        // The message is set as plain text, not HTML, and updateProgressData and updateProgressOf
        // later overwrite this same view.
        tvDescr?.text = message


        var positiveBtnTitle = positiveTitle

        if (positiveTitle == null) {
            positiveBtnTitle = getString(R.string.str_ok)
        }

        var negativeBtnTitle = negativeTitle

        if (negativeTitle == null) {
            negativeBtnTitle = getString(R.string.str_cancel)
        }

        val btnPositive = dialogView?.findViewById<TextView>(R.id.btnDialog1)

        // positive button default
        btnPositive?.text = positiveBtnTitle
        // Dismissing also triggers the dismiss listener, so a positive click reports
        // onPositiveClick and then onDismissListener.
        btnPositive?.setOnClickListener {
            dialogListener?.onPositiveClick()
            customDialog?.dismiss()
        }

        customDialog?.setOnDismissListener {
            dialogListener?.onDismissListener()
        }

        val btnNegative: TextView? = dialogView?.findViewById(R.id.btnDialog2)
        val btnDiv: View? = dialogView?.findViewById(R.id.btnDivider)
        negativeTitleColor?.let { btnNegative?.setTextColor(it) }
        // The second button is shown only when both a listener and negativeTitle are given. Its
        // visibility is set again on each call because the views are reused.
        if (dialogListener == null) {
            // no listener from outside, remove cancel
            btnDiv?.visibility = View.GONE
            btnNegative?.visibility = View.GONE
        } else {
            if (negativeTitle != null) {
                btnDiv?.visibility = View.VISIBLE
                btnNegative?.visibility = View.VISIBLE
                btnNegative?.text = negativeBtnTitle
                btnNegative?.setOnClickListener {
                    dialogListener.onNegativeClick()
                    customDialog?.dismiss()
                }
            } else {
                btnDiv?.visibility = View.GONE
                btnNegative?.visibility = View.GONE
            }
        }
    }

    var tvDescr: TextView? = null

    var dialogView: View? = null

    var customDialog: AlertDialog? = null
}
