/*
 * Shows the table of contents for a paper edition as a bottom sheet and passes the reader's
 * choices on to a PageSectionListener. Once the view exists, the sheet gets the activity-scoped
 * TocViewModel and runs loadTocData on the IO dispatcher. It then observes the model's stories on
 * the main thread and builds a new TocDataAdapter for the section list on each emission. The
 * adapter calls back into this sheet through TocSectionArrowClickListener, and each callback
 * becomes a section or page navigation request.
 */
package com.caltafen.beta.betabaselibrary.newsidemenu.toc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.data.models.StoryObject
import com.caltafen.beta.betabaselibrary.databinding.BottomSheetTocBinding
import com.caltafen.beta.betabaselibrary.extension.Coroutines
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionDetail
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionHtml
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.newsidemenu.BaseBottomSheetDialogFragment
import com.caltafen.beta.betabaselibrary.newsidemenu.listener.PageSectionListener
import com.caltafen.beta.betabaselibrary.ui.paper.PaperViewerFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class TocBottomSheet(val listener: PageSectionListener? = null) : BaseBottomSheetDialogFragment(), TocSectionArrowClickListener {

    private lateinit var viewBinding: BottomSheetTocBinding

    private var tocDataAdapter: TocDataAdapter? = null
    private lateinit var tocViewModel: TocViewModel
    var paperEditionDetail: PaperEditionDetail?

    init {
        // Read once when the sheet is constructed, so an edition assigned to lastDisplayedEdition
        // afterwards does not replace it.
        paperEditionDetail = PaperViewerFragment.lastDisplayedEdition
    }

    companion object {
        @JvmStatic
        fun newInstance(listener: PageSectionListener): TocBottomSheet {
            return TocBottomSheet(listener)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = BottomSheetTocBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.bottomsheetAppbar.tvToolbarTitle.text = getString(R.string.menu_toc_title)
        viewBinding.bottomsheetAppbar.ivClose?.setOnClickListener {
            dismiss()
        }

        // Scoped to the activity rather than to this fragment, so the model outlives each
        // dismissal of the sheet.
        tocViewModel = ViewModelProvider(requireActivity()).get(TocViewModel::class.java)

        Coroutines.io {
            withContext(Dispatchers.IO) {
                // Both calls run in sequence in this coroutine, so loadTocData has returned before
                // the observer is registered.
                loadTocData(baseContext)
                setTocDataAdapter()
            }
        }
    }

    private suspend fun setTocDataAdapter() {
        withContext(Dispatchers.Main) {
            // Each emission replaces the adapter with a new one built from the model's current
            // sectionsList and pagesList plus the emitted stories.
            tocViewModel.storiesLivedata.observe(this@TocBottomSheet) { storiesList: List<LinkedHashMap<PaperEditionHtml, ArrayList<StoryObject>>> ->
                Timber.d("TOC :: tocViewModel.storiesLivedata called")
                tocDataAdapter = TocDataAdapter(
                    requireContext(),
                    tocViewModel.sectionsList, tocViewModel.pagesList, storiesList, this@TocBottomSheet
                )
                viewBinding.elSections?.setAdapter(tocDataAdapter)
            }
            viewBinding.elSections?.setOnGroupExpandListener { expandedGroup ->
                // keep only one section expanded at a time
                val groupCount = tocDataAdapter?.groupCount ?: 0
                for (i in 0 until groupCount) {
                    if (i != expandedGroup) {
                        viewBinding.elSections?.collapseGroup(i)
                    }
                }
            }
        }
    }

    /**
     * When the sheet was built without a listener, this and the other two callbacks only log.
     */
    override fun onSectionArrowClickListener(selectedSectionLetter: String, secPosition: Int) {
        Timber.d("NAVIGATION :: Section page position : $secPosition")
        listener?.onSectionClick(selectedSectionLetter)
    }

    override fun onStoryTitleClickListener(
        storyObject: StoryObject,
        pageIndex: Int,
        pageId: String
    ) {
        Timber.d( "User clicked on title - ${storyObject.title} pageIndex : $pageIndex  storyObjectID ${storyObject.ID}")
        // The story ID is stored as a string before onPageClick is called, so it is already set
        // when navigation starts.
        LocalUserPreferences.getSharedInstance().storyId = storyObject.ID.toString()
        listener?.onPageClick(pageId, true)
    }

    override fun onPageArrowClickListener(position: Int, pageId: String) {
        Timber.d("pageArrow :$position")
        // Unlike a story-title click, this passes no second argument and stores no story ID.
        listener?.onPageClick(pageId)
    }

}
