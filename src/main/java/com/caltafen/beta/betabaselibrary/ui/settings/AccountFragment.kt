/*
 * Shows the signed-in user's account settings: email address, the name of the granted access
 * resource, and buttons to buy access, log out or delete the account. onViewCreated binds the
 * layout, wires the buttons, then calls refresh. refresh shows a progress bar while a background
 * thread fetches the remote access list and posts results to the UI thread; with no granted access
 * it falls back to checkSignedIn and offers the purchase button. Deletion goes through
 * BetaBaseMainActivity, which calls back deleteAccount; that opens a Custom Tab under request code
 * 573, and its result logs the user out.
 */
package com.caltafen.beta.betabaselibrary.ui.settings

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.transition.TransitionManager
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.Fragment
import com.caltafen.beta.betabaselibrary.BetaBaseMainActivity
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.databinding.AccountSettingsLayoutBinding
import com.caltafen.beta.betabaselibrary.extension.gone
import com.caltafen.beta.betabaselibrary.extension.invisible
import com.caltafen.beta.betabaselibrary.extension.visible
import com.caltafen.beta.betabaselibrary.newsidemenu.listener.DeleteAccountListener
import com.caltafen.beta.betabaselibrary.piano.PianoNewService
import com.caltafen.beta.betabaselibrary.ui.AppNavigationTray
import com.caltafen.beta.betabaselibrary.ui.PaywallFragment

class AccountFragment : Fragment(R.layout.account_settings_layout), DeleteAccountListener {

    /**
     * Set in onViewCreated; refresh and every click handler read it, so touching it earlier
     * throws.
     */
    private lateinit var viewBinding: AccountSettingsLayoutBinding

    /**
     * After the view is created, bind it, wire up the buttons and refresh
     * the view
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding = AccountSettingsLayoutBinding.bind(view)
        // The paywall opens inside accountPaywallContainer, and its callback reruns refresh so
        // newly bought access is shown.
        viewBinding.purchaseAccessButton?.setOnClickListener {
            PaywallFragment.show(
                viewBinding.accountPaywallContainer,
                requireFragmentManager(),
                "",
                true
            ) { refresh() }
        }
        viewBinding.logoutButton.setOnClickListener {
            logout()
        }
        viewBinding.deleteAccountButton.setOnClickListener {
            // Only a BetaBaseMainActivity host handles deletion; it receives this fragment as the
            // DeleteAccountListener that later gets deleteAccount.
            val baseApp = context as? BetaBaseMainActivity
            baseApp?.manageDeleteAccount(context, this)
        }
        refresh()
    }

    /**
     * Activity result callback.
     * After deleteAccount customtab
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 573 is the request code deleteAccount launches with; any result code, including a
        // cancelled tab, leads to logout.
        if (requestCode == 573) {
            logout()
        }
    }

    private fun logout() {
        // The settings screen is switched with false only when the parent is an AppNavigationTray;
        // otherwise sign-out happens with no view change.
        PianoNewService.signOut()
        (this.parentFragment as? AppNavigationTray)
            ?.settingsFragment?.switchToAccountFragment(false)
    }

    /**
     * Transition from the loading container to the account container,
     * and set the logged in info based on the user's access
     */
    fun refresh() {
        // Reset to the loading state first so a previous refresh's email, access name or purchase
        // button is not left showing during the fetch.
        viewBinding.accountContainer.invisible()
        viewBinding.accountProgressBar.visible()
        viewBinding.accountEmailAddress.text = ""
        viewBinding.accountDigitalAccess.text = ""
        viewBinding.purchaseAccessButton.gone()
        viewBinding.deleteAccountButton.visible()
        // Captured on the main thread because requireContext on the worker thread would throw if
        // the fragment detached meanwhile.
        val ctx = requireContext()
        // The remote calls run off the main thread, so every view change goes through
        // runOnUiThread.
        Thread {
            // Null when no granted access was shown, so fall back to the signed-in user
            val handled = PianoNewService.getUserAccessListRemote(ctx)
                ?.firstOrNull { it.granted }?.let { access ->
                    (ctx as? Activity)?.runOnUiThread {
                        // The view may be destroyed before the result arrives; the update is then
                        // skipped.
                        val root = view as? ViewGroup ?: return@runOnUiThread
                        TransitionManager.beginDelayedTransition(root)
                        viewBinding.accountContainer.visible()
                        viewBinding.accountProgressBar.invisible()
                        viewBinding.accountEmailAddress.text = access.user.email ?: ""
                        viewBinding.accountDigitalAccess.text = access.resource.name ?: ""
                        Log.i("access", access.toString())
                    }
                }
            // Also null when ctx is not an Activity, since the safe call on runOnUiThread yields
            // null.
            if (handled == null) {
                PianoNewService.checkSignedIn(ctx) { user ->
                    (ctx as? Activity)?.runOnUiThread {
                        val root = view as? ViewGroup ?: return@runOnUiThread
                        TransitionManager.beginDelayedTransition(root)
                        viewBinding.accountContainer.visible()
                        viewBinding.accountProgressBar.invisible()
                        viewBinding.accountEmailAddress.text = user?.email ?: ""
                        // Without a granted access, "None" is shown and purchasing is offered.
                        viewBinding.accountDigitalAccess.text = "None"
                        viewBinding.purchaseAccessButton.visible()
                    }
                }
            }
        }.start()
    }

    /*
     * Create tokens for account deletion, and launch the account deletion url as a customtab
     */
    override fun deleteAccount() {
        PianoNewService.checkSignedIn(requireContext()) { user ->
            user ?: return@checkSignedIn
            // The callback can arrive after detachment, when getString and startActivityForResult
            // would fail.
            if (!isAdded) return@checkSignedIn
            // Current time in whole seconds as decimal text, Base64-encoded, trimmed of the
            // newline DEFAULT appends, then URL-encoded; a 10-digit value gives 16 characters
            // ending "==", which becomes "%3D%3D".
            val token = (System.currentTimeMillis() / 1000L).toString()
                .toByteArray().let { originalByte ->
                    Base64.encodeToString(originalByte, Base64.DEFAULT)
                        .trim().let {
                            Uri.encode(it)
                        }
                }

            val url = getString(R.string.accountDeletionUrlTemplate, user.uid, token)

            val builder = CustomTabsIntent.Builder()
            val intent = builder.build()
            // The tab's underlying intent is started for a result, rather than via launchUrl, so
            // closing it reaches onActivityResult with 573.
            intent.intent.data = Uri.parse(url)

            startActivityForResult(intent.intent, 573)
        }
    }
}
