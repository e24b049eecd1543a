package com.caltafen.beta.betabaselibrary.ui.views

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.caltafen.beta.betabaselibrary.R
import timber.log.Timber

/**
 * Tells the user that the device is offline. Shown plainly it only has OK; shown through
 * [show] with a retry action it also has Retry, which runs that action (the action usually
 * checks the connection again and shows this dialog once more while still offline).
 */
class OfflineDialog : DialogFragment() {

    /** Set only by [show]; it is not kept across re-creation, so a restored dialog has OK only. */
    private var onRetry: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(R.string.offline_dialog_title)
            .setMessage(R.string.offline_dialog_message)
            .setPositiveButton(R.string.str_ok) { _, _ -> dismiss() }
        onRetry?.let { retry ->
            builder.setNegativeButton(R.string.offline_dialog_retry) { _, _ ->
                dismiss()
                retry()
            }
        }
        return builder.create()
    }

    companion object {
        private const val TAG = "Offline"

        /**
         * Shows the dialog with a Retry button that runs [onRetry]. Nothing is shown when the
         * manager has already saved its state.
         */
        @JvmStatic
        fun show(fragmentManager: FragmentManager, onRetry: () -> Unit) {
            if (fragmentManager.isStateSaved) {
                Timber.w("OfflineDialog not shown: fragment manager state already saved")
                return
            }
            OfflineDialog().apply { this.onRetry = onRetry }.show(fragmentManager, TAG)
        }
    }
}
