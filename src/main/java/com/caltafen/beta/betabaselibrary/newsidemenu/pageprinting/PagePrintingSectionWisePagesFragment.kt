/*
 * Shows the pages of one newspaper section as a grid of selectable tiles for page printing. When
 * the view is created it copies PaperViewerFragment.lastDisplayedEdition, keeps only the pages
 * whose section matches the section-name argument, marks double pages, and gives each page a
 * position, an image URL and a title. It then hands that list to a PageListAdapter on a grid whose
 * column count depends on orientation. Adapter callbacks come back through the
 * PagePrintingSectionPageItemListener methods, which work out the selection state and pass it on
 * to the PagePrintDownloadMainListener. Instances must be built with newInstance, which sets both
 * the section argument and that listener.
 */
package com.caltafen.beta.betabaselibrary.newsidemenu.pageprinting

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager

import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.databinding.FragmentPageBinding
import com.caltafen.beta.betabaselibrary.extension.hideDialog
import com.caltafen.beta.betabaselibrary.extension.showDialog
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionDetail
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionHtml
import com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.PagePrintingBottomSheet
import com.caltafen.beta.betabaselibrary.service.FirebaseAnalyticsService
import com.caltafen.beta.betabaselibrary.ui.paper.PaperViewerFragment

import timber.log.Timber

class PagePrintingSectionWisePagesFragment : Fragment(), PagePrintingSectionPageItemListener {

    private lateinit var viewBinding: FragmentPageBinding
    private var pageListAdapter: PageListAdapter? = null
    /**
     * Assigned only in newInstance; while it is null, every forwarding call below does nothing.
     */
    private var pagePrintDownloadListener: PagePrintDownloadMainListener? = null
    private var paperEditionDetail: PaperEditionDetail? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentPageBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A loading dialog is shown here and hidden at the end of showSectionTabs, or on the next
        // line when there is no edition.
        activity?.showDialog()
        Timber.d("PAGE :: SECTION_NAME_TAB :: ${arguments?.getString(SECTION_NAME_TAB)}")
        // The edition is read once, when the view is created, so later changes to
        // lastDisplayedEdition do not reach this grid.
        paperEditionDetail = PaperViewerFragment.lastDisplayedEdition?.copy()
        // When no edition has been displayed, nothing loads and the dialog is hidden.
        paperEditionDetail?.let { loadCurrentEdition(it) } ?: activity?.hideDialog()
    }

    /**
     * Returns null until an edition has been loaded and the adapter exists.
     */
    fun getPagesSelectionInfo(): ArrayList<PaperEditionHtml>? {
        return pageListAdapter?.getSectionPagesData()
    }

    private fun loadCurrentEdition(currentEdition: PaperEditionDetail) {
        getAllSectionsFromEdition(currentEdition)
    }

    private fun getAllSectionsFromEdition(currentEdition: PaperEditionDetail) {
        // Requires html to be an ArrayList; the cast throws for any other list type.
        val completeEdition = currentEdition.html as ArrayList<PaperEditionHtml>
        val sectionsList = getListOfSectionName(completeEdition, currentEdition.doublePageArray)
        showSectionTabs(currentEdition.numericDate.toString(), sectionsList, currentEdition)
    }

    private fun showSectionTabs(
        currentEditionDate: String,
        pagesList: HashMap<String, ArrayList<PaperEditionHtml>>,
        currentEdition: PaperEditionDetail
    ) {
        // getValue cannot miss here, because getListOfSectionName always stores its one entry
        // under this same expression, which is "null" for both when the argument is absent.
        val sectionList = pagesList.getValue(arguments?.getString(SECTION_NAME_TAB).toString())
        // pagePosition is a running number that moves on by 2 for a double page. Pages single,
        // double, single get positions 1, 2 and 4.
        var pageId = 1
        for (page in sectionList) {
            page.pagePosition = pageId
            // This is 0 when the page id is not found in sectionPageIdsMap.
            val indexOfPage = getPageIndex(page.page.toInt(), currentEdition)
            Timber.d("Image Index : $indexOfPage")
            // The resource is filled with the date, an underscore, the section name and the index.
            // Date D, section A and index 3 give "D_A3".
            val fullUrlOfTheImage = resources.getString(
                R.string.pagePrintingPageImageUrl,
                String.format("%s_%s", currentEditionDate, page.sectionName + indexOfPage)
            )
            page.sectionImageUrl = fullUrlOfTheImage
            // For a double page the title covers both halves. Section A at index 3 gives "A3,A4",
            // while a single page gives "A3".
            val newText = if (page.isDoublePage) {
                val stringPage = page.sectionName + indexOfPage + "," + page.sectionName + (indexOfPage + 1)
                pageId += 2
                stringPage
            } else {
                val stringPage = page.sectionName + indexOfPage
                pageId += 1
                stringPage
            }
            Timber.d("Image Index Url : ${page.sectionImageUrl}")
            page.sectionTitle = resources.getString(R.string.str_select, newText)
            // Every checkbox starts unchecked each time the section loads.
            page.isChecked = false
        }
        pageListAdapter = PageListAdapter(
            requireContext(),
            sectionList,
            paperEditionDetail?.numericDate.toString(),
            this
        )
        // Landscape uses 4 columns and portrait uses 2; onConfigurationChanged applies the same
        // rule when the device rotates.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            viewBinding.pagesList.layoutManager = getGridLayoutManager(4, sectionList)
        } else {
            viewBinding.pagesList.layoutManager = getGridLayoutManager(2, sectionList)
        }
        viewBinding.pagesList.adapter = pageListAdapter
        // After a load, this is where the dialog shown in onViewCreated is hidden.
        activity?.hideDialog()
    }

    /**
     * Flattens the pageIds of every section entry, takes the first entry whose id equals pageId,
     * and returns its page. The result is 0 when the map is null or nothing matches.
     */
    private fun getPageIndex(pageId: Int, currentEdition: PaperEditionDetail) =
        currentEdition.sectionPageIdsMap?.flatMap { it.pageIds ?: emptyList()  }?.find { it.id == pageId }?.page ?: 0

    private fun getGridLayoutManager(
        spanCount: Int,
        sectionList: ArrayList<PaperEditionHtml>
    ): GridLayoutManager {
        val gridLayoutManager = GridLayoutManager(requireContext(), spanCount)
        // Double pages take up two grid cells
        val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // In the 2-column portrait grid a double page fills a whole row; in the 4-column grid
            // it fills half a row.
            override fun getSpanSize(position: Int): Int =
                if (sectionList[position].isDoublePage) 2 else 1
        }
        gridLayoutManager.spanSizeLookup = spanSizeLookup
        return gridLayoutManager
    }

    /**
     * Returns a map with exactly one entry, keyed by the section-name argument, that holds the
     * matching pages in edition order. isDoublePage is only overwritten when doublePageArray is
     * non-null; otherwise each page keeps its existing flag.
     */
    private fun getListOfSectionName(completeEdition: ArrayList<PaperEditionHtml>, doublePageArray: List<Int>?): HashMap<String, ArrayList<PaperEditionHtml>> {
        val listOfPageBySection = ArrayList<PaperEditionHtml>()
        val listOfPagesInsideSection = HashMap<String, ArrayList<PaperEditionHtml>>()

        completeEdition.forEach { page ->
            if (page.sectionName == arguments?.getString(SECTION_NAME_TAB)) {
                doublePageArray?.let { page.isDoublePage = doublePageArray.contains(page.page.toInt()) }
                listOfPageBySection.add(page)
            }
        }

        listOfPagesInsideSection[arguments?.getString(SECTION_NAME_TAB).toString()] = listOfPageBySection

        return listOfPagesInsideSection
    }

    /**
     * Passes the select-all state to the adapter; the context parameter is not read.
     */
    fun updateList(context: Context, isSelectAll: Boolean) {
        pageListAdapter?.updateSelectAll(isSelectAll)
    }

    /**
     * first is true when no page is unchecked, and second is true when at least one page is
     * checked. [checked, unchecked] gives (false, true), and an empty or null list gives (true,
     * false).
     */
    private fun getStatusOfAllItemsSelectedOrNot(completeEdition: ArrayList<PaperEditionHtml>?): Pair<Boolean, Boolean> {
        var selectAll = true
        var hasSelectedSinglePage = false
        completeEdition?.forEach { page ->
            if (page.isChecked) {
                hasSelectedSinglePage = true
            } else {
                selectAll = false
            }
        }
        Timber.d("PAGE :: SelectAll : $selectAll hasSelectedSinglePage : $hasSelectedSinglePage")
        return Pair(selectAll, hasSelectedSinglePage)
    }

    override fun onManagePagePrintingPageCheckBoxStatus(
        currentPlayerData: PaperEditionHtml?,
        listOfDownloadPages: ArrayList<PaperEditionHtml>?
    ) {
        val booleanAndListOfPages = getStatusOfAllItemsSelectedOrNot(listOfDownloadPages)
        pagePrintDownloadListener?.onDownLoadEnable(
            booleanAndListOfPages.first,
            booleanAndListOfPages.second,
            listOfDownloadPages
        )
    }

    override fun onPagePrintingDownloadPageClick(
        currentPlayerData: PaperEditionHtml?,
        currentEditionDate: String,
        positionOfPage: String
    ) {
        Timber.d("User clicked on Page - ${currentPlayerData?.page} sectionName : ${currentPlayerData?.sectionName} position : ${currentPlayerData?.pageNumber}")
        // The click is forwarded only when the page is non-null.
        currentPlayerData?.run { pagePrintDownloadListener?.onPagePrintingDownloadPageClick(this, currentEditionDate, positionOfPage) }
    }

    override fun onPageSelection(currentPlayerData: PaperEditionHtml?) {
        Timber.d("analytics:page_selected_Event:pageId" + currentPlayerData?.page)
        val bundle = Bundle()
        // Bundle keys come from string resources; if the fragment has no context, the key and
        // value are null.
        bundle.putString(getContext()?.getString(R.string.str_page_id), currentPlayerData?.page.toString())
        bundle.putString(getContext()?.getString(R.string.str_platform), getContext()?.getString(R.string.str_android))
        FirebaseAnalyticsService.logEvent("page_selected", bundle)
        (requireParentFragment() as PagePrintingBottomSheet).dismiss()
        Timber.d("User selected on Page - ${currentPlayerData?.pageNumber} sectionName : ${currentPlayerData?.sectionName} position : ${currentPlayerData?.pageNumber}")
        currentPlayerData?.page?.run { pagePrintDownloadListener?.onPageSelection(this) }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebuilds the grid from the list the adapter already holds; nothing happens before the
        // first load.
        pageListAdapter?.pageList?.let {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                viewBinding.pagesList.layoutManager = getGridLayoutManager(4, it)
            } else {
                viewBinding.pagesList.layoutManager = getGridLayoutManager(2, it)
            }
        }
    }

    companion object {

        fun newInstance(page: String, listener: PagePrintDownloadMainListener): PagePrintingSectionWisePagesFragment {
            val pagePrintingSectionWisePagesFragment = PagePrintingSectionWisePagesFragment()
            val bundle = Bundle()
            bundle.putString(SECTION_NAME_TAB, page)
            pagePrintingSectionWisePagesFragment.arguments = bundle
            pagePrintingSectionWisePagesFragment.pagePrintDownloadListener = listener
            return pagePrintingSectionWisePagesFragment
        }

        /**
         * Argument key that holds the section name; its value is also the key of the map built in
         * getListOfSectionName.
         */
        const val SECTION_NAME_TAB = "SECTION_NAME_TAB"
    }
}
