package com.caltafen.beta.betabaselibrary.util

import android.app.AlertDialog
import android.content.Context

/**
 * A plain alert with up to two buttons; the answers and the dismissal go to [listener]. A null
 * title leaves the button out.
 */
fun Context.showCustomDialog(
    title: String?,
    message: String?,
    positiveTitle: String?,
    negativeTitle: String?,
    listener: DialogListener? = null,
    isCancellable: Boolean = true
): AlertDialog {
    val builder = AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message)
        .setCancelable(isCancellable)
    if (positiveTitle != null) {
        builder.setPositiveButton(positiveTitle) { dialog, _ ->
            dialog.dismiss()
            listener?.onPositiveClick()
        }
    }
    if (negativeTitle != null) {
        builder.setNegativeButton(negativeTitle) { dialog, _ ->
            dialog.dismiss()
            listener?.onNegativeClick()
        }
    }
    builder.setOnDismissListener { listener?.onDismissListener() }
    return builder.show()
}
