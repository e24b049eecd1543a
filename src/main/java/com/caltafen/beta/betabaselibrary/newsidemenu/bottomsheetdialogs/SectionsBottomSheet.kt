/*
 * Shows a bottom sheet with a grid of section thumbnails for the paper edition that
 * PaperViewerFragment last displayed. Section picks and downloads are passed on to the host
 * activity, and the sheet also handles print and close taps. onAttach keeps the host activity as
 * the listener, and onCreateView creates the binding that onViewCreated then uses to set up the
 * toolbar and the grid. The grid has four columns in landscape and two otherwise, and this is
 * applied again when the configuration changes. Each thumbnail URL is built from the edition's
 * numeric date, the section letter and the page number of that section's first page.
 */
package com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.caltafen.beta.betabaselibrary.BetaBaseMainActivity
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.databinding.SectionsBottomsheetBinding
import com.caltafen.beta.betabaselibrary.extension.haveNetwork
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionDetail
import com.caltafen.beta.betabaselibrary.newsidemenu.BaseBottomSheetDialogFragment
import com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.listeners.SectionsBottomSheetListener
import com.caltafen.beta.betabaselibrary.newsidemenu.sections.PaperSectionAdapterNew
import com.caltafen.beta.betabaselibrary.newsidemenu.sections.SectionThumbnail
import com.caltafen.beta.betabaselibrary.ui.paper.PaperViewerFragment
import com.caltafen.beta.betabaselibrary.ui.views.OfflineDialog
import timber.log.Timber

class SectionsBottomSheet : BaseBottomSheetDialogFragment(),
    PaperSectionAdapterNew.PaperSectionItemListenerNew, View.OnClickListener {

    /**
     * Stays null when the host activity does not implement SectionsBottomSheetListener, so the
     * selection and download callbacks then do nothing.
     */
    private var listener: SectionsBottomSheetListener? = null
    /**
     * Set in onCreateView; reading it before then throws, because it is lateinit.
     */
    private lateinit var viewBinding: SectionsBottomsheetBinding

    /**
     * onCreateView
     * inflates the bottom sheet layout and returns its root view.
     *
     * @param inflater layout inflater
     * @param container parent view group
     * @param savedInstanceState saved instance state handler
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = SectionsBottomsheetBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding.bsAppbar.tvToolbarTitle.text = context?.getString(R.string.menu_sections)
        viewBinding.bsAppbar.imPrint.visibility = View.VISIBLE
        viewBinding.bsAppbar.ivClose.setOnClickListener(this)
        viewBinding.bsAppbar.imPrint.setOnClickListener(this)
        // When no edition has been displayed yet, the list gets no layout manager or adapter, so
        // the sheet shows only its toolbar.
        val currentdisplayEdition: PaperEditionDetail? = PaperViewerFragment.lastDisplayedEdition
        currentdisplayEdition?.let { updateEdition(it) }

    }


    /**
     *. updateEdition
     *  sets the grid span count for the current orientation
     *  and shows the section thumbnails of the edition
     */
    private fun updateEdition(currentDisplayedEdition: PaperEditionDetail) {
        val orientation = this.resources.configuration.orientation
        // Any orientation other than landscape, including undefined, gets two columns here.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Timber.i("landscape")
            viewBinding.sectionList.layoutManager = GridLayoutManager(requireContext(), 4)
        } else {
            Timber.i("portrait")
            viewBinding.sectionList.layoutManager = GridLayoutManager(requireContext(), 2)
        }
        showSectionTabs(currentDisplayedEdition)
    }

    private fun showSectionTabs(currentdisplayEdition: PaperEditionDetail) {
        val sectionList = arrayListOf<SectionThumbnail>()
        // One thumbnail is made per section letter, in the edition's letter order. A letter with
        // no matching entry or with null pageIds is skipped.
        for (sectionLetter in currentdisplayEdition.sectionLetters){
            currentdisplayEdition.sectionPageIdsMap?.let {
                // Takes the id of the first page listed for the first entry whose section equals
                // this letter.
                it.firstOrNull { sectionPageIdsMap -> sectionPageIdsMap.section == sectionLetter }?.pageIds?.get(0)?.id?.let { id ->
                    val pageId: Int = getPageIndex(id, currentdisplayEdition)
                    Timber.d("Image Index : $pageId")
                    // The page number is appended to the letter and joined to the date with an
                    // underscore. For example, numeric date N, section A and page 3 give "N_A3",
                    // which fills the pagePrintingPageImageUrl template.
                    val url = String.format(resources.getString(R.string.pagePrintingPageImageUrl), String.format("%s_%s",currentdisplayEdition.numericDate,"$sectionLetter${pageId}"))
                    sectionList.add(SectionThumbnail(sectionLetter, url))
                }
            }
        }
        // Passes this fragment as the item listener, so thumbnail taps come back to the two
        // callbacks below.
        viewBinding.sectionList.adapter = PaperSectionAdapterNew(requireContext(), sectionList, this)
    }


    /**
     * Type: Callback
     * Return: onPaperSectionItemSelectionByName selected paper section name
     * @param sectionName String
     */
    override fun onPaperSectionItemSelectedByName(sectionName: String) {
        listener?.onPaperSectionItemSelectionByName(sectionName)
        // The sheet closes after a section is picked, whereas a download request leaves it open.
        dismiss()
    }

    /**
     * Type: Callback
     * Return: onPaperSectionItemDownloadSelection selected paper section name
     * @param sectionName String
     */
    override fun onPaperSectionDownload(sectionName: String) {
        Timber.d("onPaperSectionDownload called $sectionName")
        listener?.onPaperSectionItemDownloadSelection(sectionName)

    }

    override fun onClick(v: View?) {
        // Only the print and close buttons are wired to this handler in onViewCreated.
        if (v != null && v.id == R.id.imPrint) {
            val mainActivity = context as? BetaBaseMainActivity
            // Without network, or when the context is not a BetaBaseMainActivity, the offline
            // dialog is shown instead of starting the download.
            if (mainActivity != null && mainActivity.haveNetwork()) {
                if (requireActivity() is BetaBaseMainActivity) {
                    (activity as BetaBaseMainActivity?)?.managePrintEditionPdfFileDownload()
                } else {
                    Timber.d("Activity instance not available")
                }
            } else {
                val offlineDialog = OfflineDialog()
                offlineDialog.show((requireContext() as BetaBaseMainActivity).supportFragmentManager, "Offline")

            }
        } else if (v != null && v.id == R.id.ivClose) {
            dismiss()
        }
    }

    /**
     * onAttach
     * takes the host activity as the sections listener when attaching the fragment.
     * @param context context the fragment is attached to
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that does not implement the listener throws ClassCastException, which is
            // swallowed here, leaving listener null.
            listener = activity!! as SectionsBottomSheetListener?
        } catch (e: ClassCastException) {
            // casting can be exception that's why try catch
            //will be used
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            viewBinding.sectionList.layoutManager = GridLayoutManager(requireContext(), 4)
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            viewBinding.sectionList.layoutManager = GridLayoutManager(requireContext(), 2)

        }
    }

    private fun getPageIndex(pageId: Int, currentdisplayEdition: PaperEditionDetail): Int {
        // Flattens the page lists of all sections, finds the page with this id and returns its
        // page number. Returns 0 when the map is null or no page matches.
        return currentdisplayEdition.sectionPageIdsMap?.flatMap { it.pageIds ?: listOf() }?.firstOrNull { it.id == pageId }?.page ?: 0
    }

    companion object {
        // newInstance
        // method to create instance of this fragment class.
        @JvmStatic
        fun newInstance(): SectionsBottomSheet {
            // Takes no arguments; the edition is read from
            // PaperViewerFragment.lastDisplayedEdition only when the view is created.
            return SectionsBottomSheet()
        }
    }
}
