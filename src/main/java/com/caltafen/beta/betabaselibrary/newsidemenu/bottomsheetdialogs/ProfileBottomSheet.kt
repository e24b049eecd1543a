/*
 * Shows the signed-in user's profile in a bottom sheet, with name, email and digital access read
 * from LocalUserPreferences, plus logout and account-deletion actions. Logout signs out of Piano
 * only when the device has a network; otherwise it shows OfflineDialog. Deletion runs in stages:
 * the click hands off to BetaBaseMainActivity.manageDeleteAccount with this sheet as the
 * DeleteAccountListener, deleteAccount() builds a timestamped deletion URL, and
 * ProfileDeleteBottomSheet reports back through onEventFinished. onStart sizes the sheet to its
 * content so it opens fully expanded.
 */
package com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.BetaBaseMainActivity
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.databinding.BottomSheetProfileBinding
import com.caltafen.beta.betabaselibrary.extension.gone
import com.caltafen.beta.betabaselibrary.extension.haveNetwork
import com.caltafen.beta.betabaselibrary.extension.visible
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.newsidemenu.BaseBottomSheetDialogFragment
import com.caltafen.beta.betabaselibrary.newsidemenu.listener.DeleteAccountListener
import com.caltafen.beta.betabaselibrary.piano.PianoNewService
import com.caltafen.beta.betabaselibrary.ui.views.OfflineDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlin.jvm.JvmStatic
import timber.log.Timber

class ProfileBottomSheet : BaseBottomSheetDialogFragment(), DeleteAccountListener, ProfileDeleteBottomSheet.Companion.FullBottomSheetListener {

    private lateinit var viewBinding: BottomSheetProfileBinding

    companion object {
        @JvmStatic
        fun newInstance(): ProfileBottomSheet {
            return ProfileBottomSheet()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewBinding = BottomSheetProfileBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //Toolbar
        viewBinding.bottomsheetAppbar?.tvToolbarTitle?.text = getString(R.string.str_my_profile)

        viewBinding.bottomsheetAppbar?.ivClose?.setOnClickListener {

            dismiss()

        }

        viewBinding.tvLogoutProfile?.text = Html.fromHtml(getString(R.string.str_logout), Html.FROM_HTML_MODE_COMPACT)

        // The profile block is shown and the plus block hidden every time the view is created.
        viewBinding.llProfileView?.visible()
        viewBinding.llMyprofileplus?.gone()

        viewBinding.tvLogoutProfile?.setOnClickListener {

            // With no network, the sign-out call is skipped and the sheet stays open, so the user
            // remains signed in.
            val currentNetWorkStatus = requireContext().haveNetwork()
            if (currentNetWorkStatus) {
                // Logout from piano
                PianoNewService.signOut()
                dismiss()

            } else {

                // This cast requires the host context to be a BetaBaseMainActivity; any other host
                // throws here.
                OfflineDialog().show((requireContext() as BetaBaseMainActivity).supportFragmentManager, "Offline")
            }


        }

        viewBinding.tvProfilename?.text = LocalUserPreferences.getSharedInstance().userFirstName

        viewBinding.tvProfileEmail?.text = LocalUserPreferences.getSharedInstance().userEmail

        viewBinding.tvDigitalAccess?.text = LocalUserPreferences.getSharedInstance().digitalAccess

        viewBinding.tvDeleteAccount?.setOnClickListener {
            // Logs the deleteAccount format string filled with the stored uid and the current time
            // in whole seconds.
            Timber.i(String.format(BetaBaseApplication.getAppApplicationContext().getString(R.string.deleteAccount), LocalUserPreferences.getSharedInstance().uid, System.currentTimeMillis() / 1000))
            (context as? BetaBaseMainActivity)?.manageDeleteAccount(this.context, this)
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            // design_bottom_sheet is the Material container that wraps this fragment's view;
            // setting it to WRAP_CONTENT lets it shrink to fit the layout.
            val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
            bottomSheet?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // The !! throws if the container is not found, so this relies on the dialog being a
            // Material bottom sheet dialog.
            val behavior = BottomSheetBehavior.from(bottomSheet!!)
            viewBinding.llRoot.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    try {
                        // The listener removes itself first, so the peek height is set once from
                        // the first measured layout rather than on every pass.
                        viewBinding.llRoot.viewTreeObserver.removeGlobalOnLayoutListener(this)
                        // Making peekHeight equal to llRoot's measured height makes the collapsed
                        // state show the whole content, for example 640 px tall content peeks at
                        // 640 px.
                        behavior.peekHeight = viewBinding.llRoot.height
                        view?.requestLayout()
                    } catch (ex: Exception) {
                    }
                }

            })
        }
    }

    override fun deleteAccount() {
        activity?.let {
            // The URL is built and the sheet opened only when the callback delivers a non-null
            // user.
            PianoNewService.checkSignedIn(it) { pianoUser ->
                pianoUser?.let {
                    // Converts the current epoch seconds to decimal text and Base64-encodes those
                    // bytes. Base64.DEFAULT adds a trailing line break, which trim removes before
                    // Uri.encode escapes characters such as '=' padding.
                    val encValue = Base64.encodeToString((System.currentTimeMillis() / 1000).toString().toByteArray(), Base64.DEFAULT)
                    val encodedURL =
                        (getString(R.string.accountDeletionUrlTemplate, pianoUser.uid, Uri.encode(encValue.trim())))
                    val bottomSheet = ProfileDeleteBottomSheet.newInstance(getString(R.string.delete_account), encodedURL, this)
                    bottomSheet.show((requireContext() as BetaBaseMainActivity).supportFragmentManager, "profileDelete_dialog_fragment")
                }
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request code 573 is handled: it signs out, clears the stored user data, then
        // dismisses. Other codes go only to super.
        if (requestCode == 573)
        {
            PianoNewService.signOut()
            LocalUserPreferences.getSharedInstance().clearUserData()
            dismiss()
        }
    }

    override fun onEventFinished() {
        // Unlike the onActivityResult path, this path signs out without clearing
        // LocalUserPreferences.
        PianoNewService.signOut()
        dismiss()
    }
}
