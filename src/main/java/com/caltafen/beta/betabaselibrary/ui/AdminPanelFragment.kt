/*
 * Lets an admin switch preview (unpublished) mode, refresh the current edition and see its title,
 * with a grid preference wired only on tablets. onViewCreated registers a local broadcast receiver
 * that re-reads the edition title when the edition manager signals that initial articles are
 * ready, and onDestroyView unregisters it, so the two must stay paired. Preview switching runs off
 * the main thread, guarded by isPreviewToggling and by disabling the switch until the work posts
 * back. Each resume and pause logs a toolbox opened or closed analytics event carrying the current
 * context groups.
 */
package com.caltafen.beta.betabaselibrary.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.databinding.FragmentAdminPanelBinding
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.service.EditionManager
import com.caltafen.beta.betabaselibrary.service.FirebaseAnalyticsService
import com.caltafen.beta.betabaselibrary.service.ReachabilityService
import com.caltafen.beta.betabaselibrary.ui.views.OfflineDialog

class AdminPanelFragment : Fragment() {

    /**
     * Event names sent by trackEventChange when the preview switch changes.
     */
    private val BEGIN_PREVIEW_MODE = "begin_preview_mode"
    private val END_PREVIEW_MODE = "end_preview_mode"

    /**
     * Event names sent from onResume and onPause.
     */
    private val TOOLBOX_CLOSED = "toolbox_closed"
    private val TOOLBOX_OPENED = "toolbox_opened"

    private lateinit var viewBinding: FragmentAdminPanelBinding
    /**
     * True while a background preview switch is running; it is cleared only inside a post, so it
     * is always reset on the UI thread.
     */
    private var isPreviewToggling = false

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // The binding is lateinit, so any access to it before this line throws.
        viewBinding = FragmentAdminPanelBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The receiver is tied to the activity's LocalBroadcastManager, and onDestroyView
        // unregisters it through the same activity.
        activity?.let {
            LocalBroadcastManager.getInstance(it).registerReceiver(
                    mEditionMessageReceiver,
                    IntentFilter("EDITION_MANAGER_INTENT_INITIAL_ARTICLES_READY")
            )
        }

        // The switches are seeded from stored preferences before their listeners are attached, so
        // this initial state runs no listener logic.
        viewBinding.toggleUnpublishedMode.isChecked =
                LocalUserPreferences.getSharedInstance().previewMode
        viewBinding.toggleUseGrid.isChecked =
                LocalUserPreferences.getSharedInstance().enableGrid

        viewBinding.toggleUseGridLabel.visibility = View.GONE
        viewBinding.toggleUseGrid.visibility = View.GONE
        viewBinding.gridDivider.visibility = View.GONE

        if (!BetaBaseApplication.isTablet()) {
            viewBinding.toggleUseGridLabel.visibility = View.GONE
            viewBinding.toggleUseGrid.visibility = View.GONE
            viewBinding.gridDivider.visibility = View.GONE
        }

        viewBinding.toggleUnpublishedMode.setOnCheckedChangeListener { _, isChecked ->
            if (ReachabilityService.getInstance().isOnline()) {
                if (isPreviewToggling) {
                    return@setOnCheckedChangeListener
                }
                // Disabling the switch and setting the flag make any flip made while a switch is
                // running return early.
                viewBinding.toggleUnpublishedMode.isEnabled = false
                isPreviewToggling = true
                AsyncTask.execute {
                    // This runs off the main thread, so the UI is touched only inside the post
                    // below.
                    BetaBaseApplication.setPreviewMode(context, isChecked)
                    viewBinding.toggleUnpublishedMode.post {
                        viewBinding.toggleUnpublishedMode.isEnabled = true
                        isPreviewToggling = false
                    }
                }
            } else {
                // When offline, the switch is flipped back to its earlier state, and the offline
                // dialog is shown only if a fragment manager is available.
                viewBinding.toggleUnpublishedMode.isChecked = !isChecked
                val offline: DialogFragment = OfflineDialog()
                val fm = fragmentManager
                if (fm != null) {
                    offline.show(fm, "Offline")
                }
            }
            // The event follows the requested value; for example, turning the switch on logs
            // begin_preview_mode.
            if (isChecked) {
                trackEventChange(BEGIN_PREVIEW_MODE)
            } else {
                trackEventChange(END_PREVIEW_MODE)
            }
        }

        if (BetaBaseApplication.isTablet()) {
            viewBinding.toggleUseGrid.setOnCheckedChangeListener { _, isChecked ->
                val context = context
                if (context is FragmentActivity) {
                    val activity = context
                }
                // The preference is written on every change, and the toast only reports it.
                LocalUserPreferences.getSharedInstance().enableGrid = isChecked
                if (isChecked) {
                    Toast.makeText(context, "Enabling Grid View", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(context, "Disabling Grid View", Toast.LENGTH_SHORT).show()
                }
            }
        }

        viewBinding.editionRefreshBtn.setOnClickListener {
            // The title does not change here; it updates when the manager's broadcast reaches
            // mEditionMessageReceiver.
            EditionManager.getInstance().refreshCurrentEdition(context)
        }

        updateEditionTitle()
    }

    override fun onResume() {
        super.onResume()

        trackEventChange(TOOLBOX_OPENED)
    }

    override fun onPause() {
        super.onPause()

        trackEventChange(TOOLBOX_CLOSED)
    }

    override fun onDestroyView() {
        activity?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(mEditionMessageReceiver)
        }
        super.onDestroyView()
    }

    private fun updateEditionTitle() {
        val edition = EditionManager.getInstance().currentEdition
        // A real title shows only when an edition exists and has publishData; a null edition or
        // missing publishData gives the placeholder.
        val title = if (edition?.publishData != null) edition.title else "No edition Selected"
        viewBinding.viewingEditionTitle?.text = title
    }

    /**
     * The intent's contents are ignored; every matching broadcast just re-reads the current
     * edition.
     */
    private val mEditionMessageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            updateEditionTitle()
        }
    }

    private fun trackEventChange(eventName: String) {
        // The groups are merged in this order, so a key present in more than one group keeps the
        // value from the later group, because Bundle.putAll overwrites.
        val bundle = Bundle()

        bundle.putAll(FirebaseAnalyticsService.getEditionGroup())
        bundle.putAll(FirebaseAnalyticsService.getSectionGroup())
        bundle.putAll(FirebaseAnalyticsService.getSlideGroup())
        bundle.putAll(FirebaseAnalyticsService.getStoryGroup())
        bundle.putAll(FirebaseAnalyticsService.getAdGroup())
        bundle.putAll(FirebaseAnalyticsService.getSessionGroup())

        FirebaseAnalyticsService.logEvent(eventName, bundle)
    }

    companion object {
        /**
         * JvmStatic lets Java callers use AdminPanelFragment.newInstance() without going through
         * Companion.
         */
        @JvmStatic
        fun newInstance(): AdminPanelFragment {
            return AdminPanelFragment()
        }
    }
}
