/*
 * Shows a paged dialog that goes from an explanation page to an email and password form and, after
 * a successful login through the shared auth client, to a confirmation page. A single ViewFlipper
 * holds the pages, and the click handlers only change which child is displayed or dismiss the
 * dialog. The login callback's result is posted back to the UI thread and ignored once the
 * fragment is no longer added.
 */
package com.caltafen.beta.betabaselibrary.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.fragment.app.DialogFragment
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.service.api.AuthApiClient
import com.caltafen.beta.betabaselibrary.service.api.UserProfile
import com.caltafen.beta.betabaselibrary.util.NetworkUtils

/**
 * Sign-in for Story Creator (newsroom) accounts, whose profile may allow previewing unpublished
 * editions. Three pages: [PAGE_INTRO] explains the account, [PAGE_SIGNED_IN] confirms the
 * sign-in, [PAGE_SIGN_IN] holds the email and password form. The "startPage" argument picks the
 * first page shown (the settings debug menu opens the form directly).
 */
class StoryCreatorSignInDialog : DialogFragment() {

    /**
     * Assigned in onViewCreated. The PAGE_ constants are child indices into it, so the layout's
     * pages must stay in that order.
     */
    private lateinit var flipper: ViewFlipper

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_story_creator_sign_in, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        flipper = view.findViewById(R.id.storyCreatorPages)!!
        val startPage = arguments?.getInt(ARG_START_PAGE, PAGE_INTRO) ?: PAGE_INTRO
        // Clamps an out-of-range argument: with three children, a startPage of 5 shows child 2 and
        // -1 shows child 0.
        flipper.displayedChild = startPage.coerceIn(0, flipper.childCount - 1)

        view.findViewById<View>(R.id.storyCreatorIntroContinue)!!.setOnClickListener {
            flipper.displayedChild = PAGE_SIGN_IN
        }
        view.findViewById<View>(R.id.storyCreatorDone)!!.setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.storyCreatorCancel)!!.setOnClickListener { dismiss() }

        val email = view.findViewById<EditText>(R.id.storyCreatorEmail)!!
        val password = view.findViewById<EditText>(R.id.storyCreatorPassword)!!
        val error = view.findViewById<TextView>(R.id.storyCreatorError)!!
        val signIn = view.findViewById<View>(R.id.storyCreatorSignIn)!!
        signIn.setOnClickListener {
            val emailText = email.text.toString().trim()
            val passwordText = password.text.toString()
            when {
                // The checks run in order: empty fields, then connectivity, and only then the
                // network call. The email is trimmed but the password is not, so a password of
                // spaces passes this check.
                emailText.isEmpty() || passwordText.isEmpty() -> error.setText(R.string.story_creator_missing_fields)
                !NetworkUtils.isOnline(requireContext()) -> error.setText(R.string.offline_dialog_message)
                else -> {
                    error.text = ""
                    // Disabling the button stops a second tap from starting another login while
                    // this one is pending; it is re-enabled only when the answer arrives.
                    signIn.isEnabled = false
                    AuthApiClient.getSharedInstance().login(emailText, passwordText) { successful: Boolean, profile: UserProfile?, _: Exception? ->
                        activity?.runOnUiThread {
                            // The dialog may have been dismissed while the request ran; without
                            // this check, getString and the view updates would run on a detached
                            // fragment.
                            if (!isAdded) return@runOnUiThread
                            signIn.isEnabled = true
                            if (successful) {
                                view.findViewById<TextView>(R.id.storyCreatorSignedInText)!!.text =
                                    getString(R.string.story_creator_signed_in, profile?.email ?: emailText)
                                flipper.displayedChild = PAGE_SIGNED_IN
                            } else {
                                // The callback's exception is discarded, so every failure shows
                                // the same message.
                                error.setText(R.string.story_creator_sign_in_failed)
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        const val ARG_START_PAGE = "startPage"
        const val PAGE_INTRO = 0
        const val PAGE_SIGNED_IN = 1
        const val PAGE_SIGN_IN = 2
    }
}
