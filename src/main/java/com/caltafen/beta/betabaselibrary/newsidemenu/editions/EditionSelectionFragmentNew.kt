/*
 * Shows the same edition grid as a plain fragment rather than a sheet. After the view is created,
 * a task delayed by one second fills the list in traditional mode only, with two or four columns
 * chosen by orientation. A later configuration change sets the column count again. Resume and
 * pause log opened and closed analytics events. A pick is forwarded to the parent fragment when
 * that fragment implements the adapter's selection interface, and is otherwise dropped.
 */
package com.caltafen.beta.betabaselibrary.newsidemenu.editions

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.databinding.FragmentEditionSelectionNewBinding
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.service.FirebaseAnalyticsService
import com.caltafen.beta.betabaselibrary.model.paperedition.LocalPaperEdition
import com.caltafen.beta.betabaselibrary.service.paper.PaperMasterManifestManager
import timber.log.Timber
import java.util.Timer

class EditionSelectionFragmentNew: Fragment(), PaperEditionListAdapterNew.PaperEditionListSelection {

    companion object {
        @JvmStatic
        fun newInstance(): EditionSelectionFragmentNew {
            return EditionSelectionFragmentNew()
        }
    }

    private val EDITION_SELECTOR_OPENED_KEY = "edition_selector_opened"
    private val EDITION_SELECTOR_CLOSED_KEY = "edition_selector_closed"
    private val STATE_KEY = "state"

    private lateinit var viewBinding: FragmentEditionSelectionNewBinding
    var timer: Timer? = null
    private lateinit var scrollListener: RecyclerView.OnScrollListener

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentEditionSelectionNewBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val managerDataSource = ArrayList<LocalPaperEdition>()
        refreshEditions()
        setRecyclerViewScrollListener()

    }

    override fun onResume() {
        super.onResume()

        //update events
        BetaBaseApplication.mInstance
            .setEditionSelectionScreen(activity, javaClass.simpleName)
        // Opened on resume and closed on pause, so each return to this screen logs a fresh open
        // event.
        trackEditionSelectionScreenEvents(EDITION_SELECTOR_OPENED_KEY, null)
    }

    override fun onPause() {
        super.onPause()

        trackEditionSelectionScreenEvents(EDITION_SELECTOR_CLOSED_KEY, null)
    }

    private fun refreshEditions() {
        var managerDataSource: List<LocalPaperEdition> = ArrayList()
        val editions = ArrayList<LocalPaperEdition>()

        // Posted to the view with a 1000 ms delay; the current editions are read when the task
        // runs, and nothing is posted if the view is gone.
        view?.postDelayed({
            // Reload data!
            if (LocalUserPreferences.getSharedInstance().isTraditionalMode) {
                managerDataSource = PaperMasterManifestManager.currentLocalPaperEditions
                // Checked before requireActivity below, which throws if the fragment is detached
                // by the time the delayed task runs.
                if (activity != null) {
                    viewBinding.editionList?.run {
                        // Landscape gets four columns, and every other orientation gets two.
                        if (this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            Timber.i("landscape")
                            viewBinding.editionList.layoutManager = GridLayoutManager(activity, 4)
                        } else {
                            Timber.i("portrait")
                            viewBinding.editionList.layoutManager = GridLayoutManager(activity, 2)
                        }
                        this.adapter = PaperEditionListAdapterNew(managerDataSource, requireActivity(), this@EditionSelectionFragmentNew)
                    }
                }
            }

            // Runs in every mode, including when traditional mode is off and no adapter was set.
            viewBinding.editionList?.requestLayout()
        }, 1000)
    }

    // A picked edition is handed on to the parent fragment, as EditionSelectionFragment does.
    override fun onEditionItemSelectedNew() {
        (parentFragment as? PaperEditionListAdapterNew.PaperEditionListSelection)?.onEditionItemSelectedNew()
    }

    private fun setRecyclerViewScrollListener() {
        scrollListener = object : RecyclerView.OnScrollListener() {}
        viewBinding.editionList.addOnScrollListener(scrollListener)
    }

    private fun trackEditionSelectionScreenEvents(eventTag: String, state: String?) {
        val bundle = Bundle()
        // Session fields are merged after edition fields, so they win on a shared key; a non-null
        // state is added last under STATE_KEY.
        bundle.putAll(FirebaseAnalyticsService.getEditionGroup())
        bundle.putAll(FirebaseAnalyticsService.getSessionGroup())
        state?.let {
            bundle.putString(STATE_KEY, it)
        }
        FirebaseAnalyticsService.logEvent(eventTag, bundle)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        //orientation change stuff
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Timber.i("landscape")
            viewBinding.editionList.layoutManager = GridLayoutManager(activity, 4)
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Timber.i("portrait")
            viewBinding.editionList.layoutManager = GridLayoutManager(activity, 2)
        }
    }
}
