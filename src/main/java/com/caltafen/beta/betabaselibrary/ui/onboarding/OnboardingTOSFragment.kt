/*
 * Runs the terms-of-use step. The Next button stays disabled until the agree checkbox is checked.
 * Each toggle saves the current time as the acceptance date in LocalUserPreferences, or clears it
 * when unchecked. Two links open dialogs through the host activity's fragment manager: one shows
 * the terms, and the other shows privacy HTML read from a raw resource.
 */
package com.caltafen.beta.betabaselibrary.ui.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.databinding.ActivityOnboardingTermsBinding
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.ui.dialogs.BasicHTMLDialog
import com.caltafen.beta.betabaselibrary.ui.dialogs.TermsHTMLDialog
import com.caltafen.beta.betabaselibrary.util.BetaStringUtils
import java.util.Date

/**
 * Presents the Terms of Service screen
 */
class OnboardingTOSFragment : Fragment() {


    private lateinit var viewBinding: ActivityOnboardingTermsBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = ActivityOnboardingTermsBinding.inflate(inflater, container, false)

        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewBinding.textHead.text = requireContext().getString(R.string.newsslide_terms_of_use)

        // The button starts disabled, and only the checkbox listener below changes it.
        viewBinding.buttonNext.isEnabled = false
        viewBinding.checkboxAgree.setOnCheckedChangeListener { _, isChecked ->
            LocalUserPreferences.getSharedInstance()
                .setLastTermsAcceptedDate(if (isChecked) Date() else null)
            viewBinding.buttonNext.isEnabled = isChecked
        }

        val parentActivity = this.context

        // The dialogs need supportFragmentManager, so the link listeners are set only when the
        // context is a FragmentActivity; otherwise tapping a link does nothing.
        if (parentActivity is FragmentActivity) {
            viewBinding.textTermsOfUseLink.setOnClickListener { v: View ->
                TermsHTMLDialog
                    .newInstance(v.context)
                    .show(parentActivity.supportFragmentManager, "TermsHTMLDialog")
            }

            viewBinding.textPrivacyLink.setOnClickListener { v: View ->
                BasicHTMLDialog
                    .newInstance(BetaStringUtils.getStringFromRawResource(v.context, R.raw.privacy))
                    .show(parentActivity.supportFragmentManager, "BasicHTMLDialog")
            }
        }

    }
}
