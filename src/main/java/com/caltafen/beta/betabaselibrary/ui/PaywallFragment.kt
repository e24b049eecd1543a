/*
 * Shows a full-screen paywall overlay, added as a fragment into a host view, that asks the user to
 * sign in through the PianoId auth result contract. The companion's show builds the fragment with
 * its arguments, removes any earlier paywall found under the shared tag, and keeps the dismiss
 * callback and the newest instance in static fields shared by all instances. onCreateView reads
 * the arguments and hides the host menu, and onViewCreated wires the buttons, sets the signed-in
 * state from the stored token and registers a local broadcast receiver that onDestroyView
 * unregisters. A successful login stores the token and login time and then dismisses, which
 * restores the menu and fires the callback once.
 */
package com.caltafen.beta.betabaselibrary.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.caltafen.beta.betabaselibrary.BetaBaseMainActivity
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.databinding.DialogPianoPaywallBinding
import com.caltafen.beta.betabaselibrary.extension.haveNetwork
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.LatestNewsBottomSheet
import com.caltafen.beta.betabaselibrary.piano.PianoNewService
import com.caltafen.beta.betabaselibrary.ui.views.OfflineDialog
import com.caltafen.beta.betabaselibrary.util.NetworkUtils
import io.piano.android.id.PianoId
import io.piano.android.id.PianoIdAuthResultContract
import io.piano.android.id.models.PianoIdAuthFailureResult
import io.piano.android.id.models.PianoIdAuthSuccessResult
import timber.log.Timber

class PaywallFragment : Fragment() {

    private val logTag = "PaywallFragment"

    /**
     * Overwritten from the arguments bundle in onCreateView, so a value set directly before the
     * fragment is shown is replaced.
     */
    var pianoTag: String? = null

    /**
     * Also overwritten from the arguments in onCreateView; it decides whether the back button is
     * shown.
     */
    var voluntaryMode: Boolean = false

    /**
     * Held so that onDestroyView can unregister the receiver registered in onViewCreated; it is
     * null outside that span.
     */
    private var signInReceiver: BroadcastReceiver? = null

    /**
     * Assigned in onCreateView, so reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: DialogPianoPaywallBinding

    /**
     * Registered while the fragment is being constructed, since registerForActivityResult must be
     * called before the fragment reaches CREATED; a failed result is only logged.
     */
    private val loginResultLauncher = registerForActivityResult(PianoIdAuthResultContract()) { result ->
        when (result) {
            is PianoIdAuthSuccessResult -> {
                if (result.token != null)
                    // Acts only while attached to an activity; a result arriving while detached is
                    // dropped.
                    activity?.let { activity->
                        PianoNewService.handleSignInResult(activity, result.token!!)
                        // Stores the current epoch milliseconds as the login expiry value, so a
                        // login at 1000 ms stores 1000.
                        LocalUserPreferences.getSharedInstance().setLoginExpiryTimeValue(System.currentTimeMillis())
                        recheckPaywallOrDismiss()
                    }
            }
            is PianoIdAuthFailureResult -> {
                Timber.d("PianoIdAuthFailureResult ${result.exception}")
            }
            else -> {}
        }
    }

    companion object {
        /**
         * Shared by the add transaction and findFragmentByTag, which is how show finds an earlier
         * paywall to remove.
         */
        private const val paywallFragmentTag = "paywallFragment"

        /**
         * Static, so each show replaces the callback; dismiss clears it after one call.
         */
        private var lastOnDismissCallback: (() -> Unit)? = null

        /**
         * Not cleared on dismiss, which is why dismissLastShown checks isAdded and isVisible.
         */
        private var lastShownPaywallFragment: PaywallFragment? = null

        fun show(
            targetView: View,
            targetFragmentManager: FragmentManager,
            pianoTag: String,
            voluntaryMode: Boolean = false,
            onDismissCallback: (() -> Unit)?
        ) {
            try {
                val r = PaywallFragment()

                r.arguments = Bundle()
                r.arguments?.putString("pianoTag", pianoTag)
                r.arguments?.putBoolean("voluntaryMode", voluntaryMode)

                lastOnDismissCallback = onDismissCallback
                targetView.id

                val prevDialog = targetFragmentManager.findFragmentByTag(paywallFragmentTag)
                if (prevDialog is PaywallFragment) {
                    prevDialog.dismiss()
                }

                // The commit runs asynchronously; committing after the host saved its state throws
                // IllegalStateException, caught below.
                targetFragmentManager.beginTransaction().add(targetView.id, r, paywallFragmentTag).commit()
                lastShownPaywallFragment = r
            } catch (ex: IllegalStateException) {
                Timber.e(" PaywallFragment show IllegalStateException ${ex.message}")
            } catch (ex: Exception) {
                Timber.e(" PaywallFragment show Exception ${ex.message}")
            }

        }

        /**
         * Does nothing unless the newest paywall is still attached and visible.
         */
        fun dismissLastShown() {
            val p = lastShownPaywallFragment
            if (p != null && p.isAdded && p.isVisible)
                p.dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        pianoTag = arguments?.getString("pianoTag", null)
        voluntaryMode = arguments?.getBoolean("voluntaryMode", false)!!

        manageMenuOption(false)

        viewBinding = DialogPianoPaywallBinding.inflate(inflater, container, false)

        return viewBinding.root
    }

    /**
     * When fragmentManager is null because the fragment is detached, removal is skipped but the
     * callback still fires.
     */
    fun dismiss() {
        manageMenuOption(true)

        fragmentManager?.beginTransaction()?.remove(this)?.commit()

        lastOnDismissCallback?.invoke()
        lastOnDismissCallback = null
    }

    /**
     * Passing false hides the menu and true shows it; a host that isn't BetaBaseMainActivity, or a
     * detached fragment where requireContext throws, is caught and printed.
     */
    fun manageMenuOption(status: Boolean){
        try {
            (requireContext() as BetaBaseMainActivity).showMenuOption(status)
        }catch (exception : Exception){
            exception.printStackTrace()
        }

    }
    override fun onDestroyView() {
        // Unregistered before super so the receiver can't update a destroyed view.
        signInReceiver?.let { LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it) }
        signInReceiver = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Returning true consumes every touch so it never reaches the views under the overlay.
        view.setOnTouchListener { _, _ ->
            return@setOnTouchListener true
        }

        viewBinding.paywallBackButton.apply {
            setOnClickListener {
                dismiss()
            }
            visibility = if (voluntaryMode) View.VISIBLE else View.GONE
        }

        viewBinding.paywallLoginButton?.setOnClickListener {
            loginPiano()
        }
        // Signs out and clears local user data before launching a fresh sign-in; offline, the host
        // activity's offline dialog is shown.
        viewBinding.paywallLoginAnotherAccountButton?.setOnClickListener {
            activity?.let { activity ->
                if (activity.haveNetwork()){
                    PianoNewService.signOut()
                    LocalUserPreferences.getSharedInstance().clearUserData()
                    PianoNewService.trackSignUpOrLogin(true, "paywall")
                    loginResultLauncher.launch(
                        PianoId.getInstance().signIn()
                            .stage("android-device")
                    )

                }else{
                    (activity as? BetaBaseMainActivity)?.showOfflineDialog()
                }

            }
        }

        // A stored non-null token counts as signed in.
        val userToken = LocalUserPreferences.getSharedInstance().getPianoUserToken()
        updateLoggedIn(userToken != null)

        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                if (intent != null){
                    // A broadcast without the extra counts as signed out.
                    val isSignedIn = intent.getBooleanExtra("isSignedIn", false)
                    updateLoggedIn(isSignedIn)
                }
            }
        }

        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(receiver, IntentFilter("PIANO_SIGN_IN_FINISHED"))
        signInReceiver = receiver


        // Only when the paperChannel resource equals "1" is the news alerts section used; an empty
        // stored title or description leaves the layout's text.
        if(getString(R.string.paperChannel) == "1"){
            LocalUserPreferences.getSharedInstance().getPrefNewsAlertsTitle()?.let { if (it.isNotEmpty()) viewBinding.newsalertsTitle.text = it }
            LocalUserPreferences.getSharedInstance().getPrefNewsAlertsDesc()?.let { if (it.isNotEmpty()) viewBinding.newsalertsDescription.text = it }
            viewBinding.readNewsAlertsButton.setOnClickListener {
                activity?.let { activity ->
                    LatestNewsBottomSheet.newInstance(true).show(activity.supportFragmentManager, "latestnews_dialog_fragment")// Latest News Dialog
                }
            }
        }else{
            viewBinding.apply {
                newsalertsTitle.visibility = View.GONE
                newsalertsDescription.visibility = View.GONE
                readNewsAlertsButton.visibility = View.GONE
            }
        }

    }

    private fun loginPiano(){
        activity?.let { activity->
            if (NetworkUtils.isOnline(activity)) {
                PianoNewService.trackSignUpOrLogin(true, "paywall")
                loginResultLauncher.launch(
                    PianoId.getInstance().signIn()
                        .stage("android-device")
                )
            } else {
                // loginPiano is passed as the dialog's callback, so invoking it reruns the online
                // check.
                OfflineDialog.show(childFragmentManager) {
                    loginPiano()
                }
            }
        }
    }

    private fun updateLoggedIn(isSignedIn: Boolean) {
        // Does nothing when detached; for isSignedIn true the login button hides, the
        // other-account button shows and the logged-in text is set.
        activity?.runOnUiThread {
            viewBinding.paywallLoginButton?.visibility = if (isSignedIn) View.GONE else View.VISIBLE
            viewBinding.paywallLoginAnotherAccountButton?.visibility = if (isSignedIn) View.VISIBLE else View.GONE
            viewBinding.paywallDescription?.text = getString(if (isSignedIn) R.string.subscriptionRequiredLoggedIn else R.string.subscriptionRequired)
        }
    }

    private fun recheckPaywallOrDismiss() {
        // Dismisses first, which restores the menu and fires the stored callback.
        dismiss()

        if (!voluntaryMode) {

            val parentView = view?.parent

            if (parentView is ViewGroup) {

            }
        }
    }
}
