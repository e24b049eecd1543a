/*
 * Shows a blocking low-memory notice as a DialogFragment with a custom layout whose fonts and
 * button tint come from the app config, and reports to a listener when the user presses continue.
 * The listener comes from show's callback or, when that is null, from the attaching context if it
 * implements LowMemoryDialogDismissedListener. A fragment recreated by the FragmentManager starts
 * with a null listener, so only the context fallback applies then.
 */
package com.caltafen.beta.betabaselibrary.util

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.R

class LowMemoryDialog : DialogFragment() {

    interface LowMemoryDialogDismissedListener {
        fun onDialogDismiss()
    }

    var listener: LowMemoryDialogDismissedListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // show sets the listener before the fragment attaches, so an explicit callback takes
        // priority over the host context.
        if (context is LowMemoryDialogDismissedListener && listener == null) {
            listener = context
        }
    }

    companion object {
        fun show(fm: FragmentManager, callback: LowMemoryDialogDismissedListener?) {
            LowMemoryDialog().apply {
                this.listener = callback
            }.show(fm, "LowMemory")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The builder's dialog is shown first and its content is then replaced, so the
        // findViewById lookups below only work after setContentView.
        return AlertDialog.Builder(activity).show().also { dialog ->
            dialog.setContentView(R.layout.custom_lowmemory_dialog)

            (dialog.findViewById<View>(R.id.title) as TextView).apply {
                typeface = BetaBaseApplication.getAppConfig().fontAppExtraBold
            }

            (dialog.findViewById<View>(R.id.description) as TextView).apply {
                typeface = BetaBaseApplication.getAppConfig().fontAppBlack
            }

            (dialog.findViewById<View>(R.id.no_cloud) as TextView).apply {
                typeface = BetaBaseApplication.getAppConfig().fontAppGlyphs
            }

            (dialog.findViewById<View>(R.id.continue_button) as TextView).apply {
                typeface = BetaBaseApplication.getAppConfig().fontAppBold
                background.setColorFilter(BetaBaseApplication.getAppConfig().brandColor, PorterDuff.Mode.SRC_ATOP)

                setOnClickListener {
                    listener?.onDialogDismiss()
                    dismiss()
                }
            }

            // Both the dialog and the fragment are made non-cancelable, so back presses and
            // outside touches do not close it.
            dialog.setCancelable(false)
            setCancelable(false)
        }
    }
}
