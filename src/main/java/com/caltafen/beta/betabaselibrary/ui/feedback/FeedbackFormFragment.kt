/*
 * Fills the name and email fields from the stored profile and checks the comment before building a
 * RateAppRequest from the three trimmed fields. While a submission is in progress, Send stays
 * disabled. The answer comes back through a callback that is moved onto the UI thread and ignored
 * once the dialog is no longer added. Success shows a toast and closes the form; failure logs the
 * exception and shows an error, so the user can edit the comment and send again.
 */
package com.caltafen.beta.betabaselibrary.ui.feedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.service.api.FeedbackApiClient
import com.caltafen.beta.betabaselibrary.service.api.RateAppRequest
import com.caltafen.beta.betabaselibrary.service.api.RateAppResponse
import timber.log.Timber

/**
 * Feedback form opened from the rate-app prompt ("No, Send Feedback"). Name and email start from
 * the stored user profile; Send submits the comment through the feedback service, the same
 * request the "Yes, Rate" path sends with an empty comment.
 */
class FeedbackFormFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_feedback_form, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! makes a layout without these ids fail as soon as the view is created.
        val name = view.findViewById<EditText>(R.id.feedbackName)!!
        val email = view.findViewById<EditText>(R.id.feedbackEmail)!!
        val comment = view.findViewById<EditText>(R.id.feedbackComment)!!
        val error = view.findViewById<TextView>(R.id.feedbackError)!!
        val send = view.findViewById<View>(R.id.feedbackSend)!!

        // With no stored profile, both fields stay empty for the user to fill.
        LocalUserPreferences.getSharedInstance().getUserProfile()?.let { profile ->
            name.setText(listOfNotNull(profile.firstName, profile.lastName).joinToString(" "))
            email.setText(profile.email)
        }

        view.findViewById<View>(R.id.feedbackCancel)!!.setOnClickListener { dismiss() }
        send.setOnClickListener {
            // Trimming makes a comment of only spaces count as empty and show the error instead of
            // sending.
            val commentText = comment.text.toString().trim()
            if (commentText.isEmpty()) {
                error.setText(R.string.feedback_empty)
                return@setOnClickListener
            }
            // Clears an error left by an earlier empty or failed attempt.
            error.text = ""
            // Prevents a second submission while the first is in progress; the button is enabled
            // again only in the callback.
            send.isEnabled = false
            val request = RateAppRequest(commentText, email.text.toString().trim(), name.text.toString().trim())
            FeedbackApiClient.getSharedInstance().submitFeedback(request) { successful: Boolean, _: RateAppResponse?, exception: Exception? ->
                activity?.runOnUiThread {
                    // The dialog may have been cancelled while waiting; requireContext and dismiss
                    // would fail on a detached fragment.
                    if (!isAdded) return@runOnUiThread
                    send.isEnabled = true
                    if (successful) {
                        Toast.makeText(requireContext(), R.string.feedback_sent, Toast.LENGTH_SHORT).show()
                        dismiss()
                    } else {
                        Timber.e("Feedback not sent: ${exception?.message}")
                        error.setText(R.string.feedback_failed)
                    }
                }
            }
        }
    }
}
