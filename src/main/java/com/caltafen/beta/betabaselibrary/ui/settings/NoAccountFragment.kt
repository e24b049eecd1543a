package com.caltafen.beta.betabaselibrary.ui.settings

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.ui.AppNavigationTray
import com.caltafen.beta.betabaselibrary.ui.PaywallFragment

/**
 * Account pane of the settings for a reader who is not signed in. "Sign in" opens the paywall in
 * voluntary mode inside this pane (it carries the Piano login). Once a sign-in finishes, the
 * settings switch to the [AccountFragment].
 */
class NoAccountFragment : Fragment(R.layout.no_account_layout) {

    private val signInReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getBooleanExtra("isSignedIn", false)) {
                showAccount()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val paywallContainer = view.findViewById<FrameLayout>(R.id.noAccountPaywallContainer)!!
        view.findViewById<View>(R.id.noAccountSignInButton)!!.setOnClickListener {
            PaywallFragment.show(paywallContainer, childFragmentManager, "", true, null)
        }
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(signInReceiver, IntentFilter("PIANO_SIGN_IN_FINISHED"))
    }

    override fun onDestroyView() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(signInReceiver)
        super.onDestroyView()
    }

    /**
     * Swaps this pane for the account pane through the settings of the tray that holds the panes
     * (as AccountFragment's logout swaps back).
     */
    private fun showAccount() {
        (parentFragment as? AppNavigationTray)?.settingsFragment?.switchToAccountFragment(true)
    }
}
