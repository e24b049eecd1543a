/*
 * Shows a full-screen, non-cancelable status dialog whose text and lifetime are driven by
 * broadcasts. showStatusDialogFragment passes the message in arguments, onCreate reads it, and
 * onViewCreated displays it and builds the update receiver. While resumed, both receivers are
 * registered on the application context as not exported, so only broadcasts from inside the app
 * reach them. onPause and onDetach unregister them. Senders change the text with action
 * INTENT_LOADING_STATUS_MESSAGE and extra EXTRA_LOADING_STATUS_MESSAGE, and close the dialog with
 * INTENT_DISMISS_LOADING_STATUS.
 */
package com.caltafen.beta.betabaselibrary.ui.dialogs

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.databinding.StatusFragmentBinding

/**
 * A simple [Fragment] subclass.
 *
 * Use this dialog to show a message of status updates in a modal.
 * Show it by calling the showStatusDialogFragment function.
 * The status message can be updated and the dialog dismissed
 * via broadcast.
 */

class MessageDialogFragment : DialogFragment() {

    private var _binding: StatusFragmentBinding? = null
    /**
     * This throws if read outside the span from onCreateView to onDetach, so the broadcast path
     * reads _binding instead.
     */
    private val binding get() = _binding!!

    private var initialMessage: String? = null
    private var updateMessageReceiver: BroadcastReceiver? = null

    /**
     * It exists from construction, so onResume can always register it. Any exception from dismiss
     * is logged instead of escaping onReceive.
     */
    private val dismissReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            try {
                dismiss()
            } catch (e: Exception) {
                Log.w(TAG, e.message ?: "Error dismissing dialog")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BetaFullscreenDialog)
        arguments?.let {
            // A missing key gives an empty string, not null.
            initialMessage = it.getString("EXTRA_LOADING_STATUS_MESSAGE", "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = StatusFragmentBinding.inflate(inflater, container, false)
        // Outside touches and back presses are both ignored, so only a broadcast,
        // dismissDialogFragment or a direct dismiss closes the dialog.
        dialog?.setCanceledOnTouchOutside(false)
        this.isCancelable = false
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding.statusCopy.text = initialMessage

        updateMessageReceiver = object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent,
            ) {
                // A message sent while a dismissed dialog's removal is pending is still delivered
                // (the host delivers what was queued before onPause unregistered the receiver),
                // after onDetach has dropped the binding: there is nothing left to update then.
                _binding?.statusCopy?.text = intent.getStringExtra("EXTRA_LOADING_STATUS_MESSAGE")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Registration is repeated on each resume and undone on each pause, so updates sent while
        // paused are missed.
        context?.applicationContext?.registerReceiver(
            updateMessageReceiver,
            IntentFilter("INTENT_LOADING_STATUS_MESSAGE"),
            Context.RECEIVER_NOT_EXPORTED
        )
        context?.applicationContext?.registerReceiver(
            dismissReceiver,
            IntentFilter("INTENT_DISMISS_LOADING_STATUS"),
            Context.RECEIVER_NOT_EXPORTED
        )
    }

    override fun onDetach() {
        super.onDetach()
        unregisterReceivers()
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        unregisterReceivers()
    }

    /**
     * This runs from both onPause and onDetach. On the second run the first unregister throws
     * IllegalArgumentException, which is caught and also skips the second unregister.
     */
    private fun unregisterReceivers() {
        try {
            context?.applicationContext?.unregisterReceiver(updateMessageReceiver)
            context?.applicationContext?.unregisterReceiver(dismissReceiver)
        } catch (e: IllegalArgumentException) {
            Log.w(TAG, e.message ?: "Error unregistering receivers")
        }
    }

    companion object {
        const val TAG = "MessageDialogFragment"

        @JvmStatic
        fun showStatusDialogFragment(
            activity: FragmentActivity?,
            message: String
        ) {
            if (activity != null) {
                try {
                    if (!activity.isDestroyed && !activity.isFinishing) {
                        val fragmentManager = activity.supportFragmentManager
                        val loadingFragment = MessageDialogFragment()
                        val args = Bundle()
                        args.putString("EXTRA_LOADING_STATUS_MESSAGE", message)
                        loadingFragment.arguments = args
                        val fragmentTransaction = fragmentManager.beginTransaction()
                        fragmentTransaction.add(loadingFragment, TAG)
                        // This permits showing after the activity saved its state, though the
                        // transaction may then be lost. Failures are swallowed, so the caller
                        // cannot tell whether the dialog appeared.
                        fragmentTransaction.commitAllowingStateLoss()
                    }
                } catch (e: Exception) {
                    // Ignored
                }
            }
        }

        @JvmStatic
        fun dismissDialogFragment(activity: FragmentActivity) {
            val loadingDialog =
                activity.supportFragmentManager.findFragmentByTag(
                    TAG
                ) as? MessageDialogFragment
            loadingDialog?.dismiss()
        }
    }
}
