/*
 * Shows the paper editions as a grid inside a bottom sheet and closes the sheet when one is
 * picked. Once the view exists, a delayed task reads the current editions and, in traditional mode
 * only, fills the list through PaperEditionListAdapterNew with this sheet as its selection
 * callback. The column count follows orientation: it is set when the list is filled and set again
 * on configuration changes. Resume and pause log an opened and a closed analytics event. A pick is
 * passed on to the host activity when that activity implements EditionsBottomSheetListener.
 */
package com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.databinding.BottomSheetEditionsBinding
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.newsidemenu.BaseBottomSheetDialogFragment
import com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.listeners.EditionsBottomSheetListener
import com.caltafen.beta.betabaselibrary.newsidemenu.editions.PaperEditionListAdapterNew
import com.caltafen.beta.betabaselibrary.service.FirebaseAnalyticsService
import com.caltafen.beta.betabaselibrary.model.paperedition.LocalPaperEdition
import com.caltafen.beta.betabaselibrary.service.paper.PaperMasterManifestManager
import timber.log.Timber

class EditionsBottomSheet: BaseBottomSheetDialogFragment(),
    PaperEditionListAdapterNew.PaperEditionListSelection {

    companion object {
        @JvmStatic
        fun newInstance(): EditionsBottomSheet {
            return EditionsBottomSheet()
        }
    }

    private val EDITION_SELECTOR_OPENED_KEY = "edition_selector_opened"
    private val EDITION_SELECTOR_CLOSED_KEY = "edition_selector_closed"
    private val STATE_KEY = "state"

    private lateinit var viewBinding: BottomSheetEditionsBinding

    private lateinit var scrollListener: RecyclerView.OnScrollListener
    /**
     * Set in onAttach from the host activity; it stays null when that activity does not implement
     * the interface, and then a pick only closes the sheet.
     */
    private var listener: EditionsBottomSheetListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = BottomSheetEditionsBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.bsAppbar.tvToolbarTitle?.text = getString(R.string.menu_editions)
        viewBinding.bsAppbar.ivClose?.setOnClickListener {
            dismiss()
        }

        refreshEditions()
        setRecyclerViewScrollListener()
    }

    override fun onPause() {
        super.onPause()

        // Paired with the opened event in onResume, so each time the sheet leaves the foreground
        // one close event is logged.
        trackEditionSelectionScreenEvents(EDITION_SELECTOR_CLOSED_KEY, null)
    }

    override fun onResume() {
        super.onResume()

        //update events
        BetaBaseApplication.mInstance
            .setEditionSelectionScreen(activity, javaClass.simpleName)
        trackEditionSelectionScreenEvents(EDITION_SELECTOR_OPENED_KEY, null)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that does not implement the listener raises ClassCastException here, which is
            // caught so listener keeps its null.
            listener = activity as EditionsBottomSheetListener
        } catch (e: ClassCastException) {

        }

    }

    private fun refreshEditions() {
        var managerDataSource: List<LocalPaperEdition> = ArrayList()

        // Runs one second after being posted; the editions are read when the task runs, not when
        // it is scheduled.
        view?.postDelayed({
            // Reload data!
            if (LocalUserPreferences.getSharedInstance().isTraditionalMode) {
                managerDataSource = PaperMasterManifestManager.currentLocalPaperEditions
                activity?.let { currentActivity ->
                    //after filling our list up jam it in there
                    viewBinding.editionList?.run {
                        // Anything but landscape takes the two-column branch: held upright the
                        // grid shows two editions per row, turned sideways it shows four.
                        if (this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            Timber.i("landscape")
                            viewBinding.editionList.layoutManager = GridLayoutManager(activity, 4)
                        } else {
                            Timber.i("portrait")
                            viewBinding.editionList.layoutManager = GridLayoutManager(activity, 2)
                        }
                        // This sheet is the selection callback, so a tapped edition reaches
                        // onEditionItemSelectedNew.
                        this.adapter = PaperEditionListAdapterNew(managerDataSource, currentActivity, this@EditionsBottomSheet)
                    }
                }
            }

            viewBinding.editionList?.requestLayout()
        }, 1000)
    }

    private fun setRecyclerViewScrollListener() {
        scrollListener = object : RecyclerView.OnScrollListener() {}
        viewBinding.editionList.addOnScrollListener(scrollListener)
    }

    private fun trackEditionSelectionScreenEvents(eventTag: String, state: String?) {
        val bundle = Bundle()
        // Session fields are merged after edition fields and overwrite any shared key; a non-null
        // state is written last.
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

    /**
     * Dismisses first, then notifies the host activity if it listens, then begins a transition on
     * this sheet's root view.
     */
    override fun onEditionItemSelectedNew() {
        dismiss()
        Timber.i("sheet one")
        listener?.onEditionItemSelected()
        TransitionManager.beginDelayedTransition(view as ViewGroup)
    }
}
