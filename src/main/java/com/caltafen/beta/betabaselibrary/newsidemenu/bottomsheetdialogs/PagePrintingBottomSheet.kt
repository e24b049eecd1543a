/*
 * Shows the pages of the last displayed paper edition, one tab per section, and lets the user pick
 * pages to download as PDF. When the view is created it builds one page-list fragment per section
 * letter and passes itself as their listener. The select-all icon and tab changes push the
 * hasSelectedAllPages flag into the current tab's fragment through updateList. The fragments
 * report back through onDownLoadEnable, which shows the download icon once at least two pages are
 * checked. Download either hands the whole section to the host listener, or builds a merge URL
 * from the checked pages, asks the shared view model for the merged file, and forwards the
 * resulting names when onDownLoadMergedPdfEnable gets a 200 response.
 */
package com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.BetaBaseMainActivity
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.databinding.BottomSheetPagePrintingBinding
import com.caltafen.beta.betabaselibrary.extension.getMonthFromEditionDate
import com.caltafen.beta.betabaselibrary.extension.getYearFromEditionDate
import com.caltafen.beta.betabaselibrary.extension.gone
import com.caltafen.beta.betabaselibrary.extension.haveNetwork
import com.caltafen.beta.betabaselibrary.extension.hideDialog
import com.caltafen.beta.betabaselibrary.extension.showDialog
import com.caltafen.beta.betabaselibrary.extension.showToast
import com.caltafen.beta.betabaselibrary.extension.visible
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionDetail
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionHtml
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.newsidemenu.BaseBottomSheetDialogFragment
import com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.listeners.PagePrintingBottomSheetListener
import com.caltafen.beta.betabaselibrary.newsidemenu.pageprinting.EditionPageInfo
import com.caltafen.beta.betabaselibrary.newsidemenu.pageprinting.MergePdfResponse
import com.caltafen.beta.betabaselibrary.newsidemenu.pageprinting.PagePrintDownloadMainListener
import com.caltafen.beta.betabaselibrary.newsidemenu.pageprinting.PagePrintingMergedPdfDownloadListener
import com.caltafen.beta.betabaselibrary.newsidemenu.pageprinting.PagePrintingSectionWisePagesFragment
import com.caltafen.beta.betabaselibrary.newsidemenu.pageprinting.PagePrintingSectionsAdapter
import com.caltafen.beta.betabaselibrary.newsidemenu.pageprinting.PageprintingViewModel
import com.caltafen.beta.betabaselibrary.piano.PianoNewService
import com.caltafen.beta.betabaselibrary.service.FirebaseAnalyticsService
import com.caltafen.beta.betabaselibrary.ui.paper.PaperViewerFragment
import com.caltafen.beta.betabaselibrary.ui.views.OfflineDialog
import com.google.android.material.tabs.TabLayout
import timber.log.Timber

class PagePrintingBottomSheet : BaseBottomSheetDialogFragment(), PagePrintDownloadMainListener,
    PagePrintingMergedPdfDownloadListener, View.OnClickListener {
    /**
     * Set in onAttach only when the host activity implements the interface; otherwise it stays
     * null and every listener?.call in this class is skipped.
     */
    private var listener: PagePrintingBottomSheetListener? = null
    /**
     * Read once when the sheet is constructed; if it is null, no section tabs are built and the
     * pager stays empty.
     */
    private var paperEditionDetail: PaperEditionDetail? = PaperViewerFragment.lastDisplayedEdition
    /**
     * Filled in step with arrayListSectionNames in showSectionTabs, so index i in either list
     * matches tab i and pager item i.
     */
    private var arrayListFragments = ArrayList<PagePrintingSectionWisePagesFragment>()
    private var arrayListSectionNames = ArrayList<String>()
    private lateinit var viewBinding: BottomSheetPagePrintingBinding
    /**
     * True while the whole current section counts as selected; toggled by the select-all icon,
     * reset to false on tab selection, and overwritten by fragments through onDownLoadEnable.
     */
    var hasSelectedAllPages: Boolean = false
    private lateinit var pageprintingViewModel: PageprintingViewModel
    /**
     * Rebuilt on each merge download click, e.g. "A1_A3.pdf", and read again by getMergedFileName
     * when the server response arrives, so it must not change between request and response.
     */
    private var mergedLocalFileName: String = ""

    companion object {
        @JvmStatic
        fun newInstance(): PagePrintingBottomSheet = PagePrintingBottomSheet()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = BottomSheetPagePrintingBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to the activity, so it outlives this sheet and is shared with
        // anything else that uses the activity as owner.
        pageprintingViewModel =
            ViewModelProvider(requireActivity()).get(PageprintingViewModel::class.java)

        viewBinding.bsAppbar.tvToolbarTitle.text = getString(R.string.str_pages)
        // Start state: select-all is offered and download stays hidden until pages are selected.
        viewBinding.bsAppbar.imSelectUnselectAll.visible()
        viewBinding.bsAppbar.imDownload.gone()
        viewBinding.bsAppbar.imSelectUnselectAll.setOnClickListener(this)
        viewBinding.bsAppbar.imDownload.setOnClickListener(this)

        viewBinding.bsAppbar.ivClose.setOnClickListener {
            // The pager drops its adapter before the sheet is dismissed, which releases the child
            // page fragments it was showing.
            viewBinding.paperViewPager.adapter = null
            dismiss()
        }
        paperEditionDetail?.let {
            showSectionTabs(it.sectionLetters)
        }
    }

    /**
     * Each section letter gets its own page fragment, titled with the formatted section string and
     * registered with this sheet as callback target. The fragment and its name are appended to the
     * two parallel lists in the same order.
     */
    private fun showSectionTabs(sectionNamesList: MutableList<String>) {
        PagePrintingSectionsAdapter(childFragmentManager).run {
            sectionNamesList.forEach {
                val fragment = PagePrintingSectionWisePagesFragment.newInstance(
                    it,
                    this@PagePrintingBottomSheet
                )
                add(
                    fragment,
                    "${context?.getString(R.string.str_toc_section, it)}"
                )
                arrayListFragments.add(fragment)
                arrayListSectionNames.add(it)
            }
            viewBinding.paperViewPager.isScrollContainer = false
            viewBinding.paperViewPager.canScrollHorizontally(0)
            viewBinding.paperViewPager.adapter = this
            // Tabs are generated from the adapter's titles, so tab positions line up with the
            // fragment list used in onTabSelected.
            viewBinding.tlSectionTabs.setupWithViewPager(viewBinding.paperViewPager)
        }
        viewBinding.tlSectionTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                Timber.d("analytics:section_selected_Event_selected_section:${tab?.text}}")
                // Keys are read from string resources; both values are null when the context is
                // already gone.
                val bundle = Bundle()
                bundle.putString(
                    context?.getString(R.string.str_selected_section),
                    tab?.text.toString()
                )
                bundle.putString(
                    context?.getString(R.string.str_platform),
                    context?.getString(R.string.str_android)
                )
                //analytics section_selected Event section_selected
                FirebaseAnalyticsService.logEvent("section_selected", bundle)
                // Switching section clears select-all and hides download, then tells only the
                // newly shown fragment to update with false. The previous tab's checks are not
                // touched here.
                hasSelectedAllPages = false
                viewBinding.bsAppbar.imSelectUnselectAll.visible()
                viewBinding.bsAppbar.imDownload.gone()
                tab?.let {
                    // The tab position is used directly as an index into arrayListFragments, which
                    // holds because the tabs were created from the same adapter.
                    val fragment = it.position
                    context?.let { it1 ->
                        arrayListFragments[fragment].updateList(it1, hasSelectedAllPages)
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                Timber.d(
                    "PAGE :: PagePrinting unselected ${tab?.position} $tab"
                )
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                Timber.d(
                    "PAGE :: PagePrinting reselected ${tab?.position} $tab"
                )
            }

        })
    }

    /**
     * Handles the two toolbar icons. Both paths count as offline unless the context is a
     * BetaBaseMainActivity reporting network, and show OfflineDialog in that case.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.imSelectUnselectAll) {
            if ((context as? BetaBaseMainActivity)?.haveNetwork() == true) {
                Timber.d("clicked: $hasSelectedAllPages")
                // Each click flips the flag. On true the download icon appears and the current
                // fragment is told to select all; on false the icon hides and the fragment is told
                // to clear.
                hasSelectedAllPages = !hasSelectedAllPages
                if (hasSelectedAllPages) {
                    viewBinding.bsAppbar.imDownload.visible()
                    val selectedTabPos = viewBinding.paperViewPager.currentItem
                    context?.let {
                        // Guards against a pager position with no matching fragment, such as an
                        // empty edition.
                        if (selectedTabPos < arrayListFragments.size) {
                            arrayListFragments[selectedTabPos].updateList(
                                it,
                                hasSelectedAllPages
                            )
                        }
                    }
                } else {
                    viewBinding.bsAppbar.imDownload.gone()
                    val selectedTabPos = viewBinding.paperViewPager.currentItem
                    context?.let {
                        if (selectedTabPos < arrayListFragments.size) {
                            arrayListFragments[selectedTabPos].updateList(
                                it,
                                hasSelectedAllPages
                            )
                        }
                    }
                }
            } else {
                OfflineDialog().show(
                    (requireContext() as BetaBaseMainActivity).supportFragmentManager,
                    "Offline"
                )
            }
        } else {
            //To download merged pdf
            if (v?.id == R.id.imDownload) {
                if ((context as? BetaBaseMainActivity)?.haveNetwork() == true) {
                    // Without access nothing happens and no message is shown.
                    if (PianoNewService.isUserHaveAccess()) {
                        Timber.d("Status :: $hasSelectedAllPages")
                        // With every page of the section selected, the whole section is downloaded
                        // by name through the listener instead of merging individual pages.
                        if (hasSelectedAllPages) {
                            val selectedTabPos = viewBinding.paperViewPager.currentItem
                            if (requireActivity() is BetaBaseMainActivity) {
                                if (arrayListSectionNames.isNotEmpty()) {
                                    if (selectedTabPos < arrayListSectionNames.size) {
                                        Timber.d(
                                            "Selected all pages of section-%s",
                                            arrayListSectionNames[selectedTabPos]
                                        )
                                        listener?.onManageEditionSectionPdfFileDownload(
                                            arrayListSectionNames[selectedTabPos]
                                        )
                                    }
                                }
                            }
                        } else {
                            // Otherwise a merge request is built from the pages checked in the
                            // current tab only.
                            var mergeItemsSecPosPath = ""
                            mergedLocalFileName = ""
                            val arraylistSelectedSecPos: ArrayList<EditionPageInfo> = ArrayList()
                            val current_Selected_TabPos = viewBinding.paperViewPager.currentItem
                            Timber.d("current_Selected_TabPos :: $current_Selected_TabPos")
                            // Reads the per-page checked state held by the current tab's fragment.
                            val currentRelatedFragment =
                                arrayListFragments[current_Selected_TabPos].getPagesSelectionInfo()
                            if (currentRelatedFragment != null) {
                                for ((index, item) in currentRelatedFragment.withIndex()) {
                                    if (item.isChecked) {
                                        val info = EditionPageInfo(
                                            currentRelatedFragment[index].sectionName,
                                            currentRelatedFragment[index].pagePosition,
                                            paperEditionDetail?.numericDate.toString()
                                        )
                                        arraylistSelectedSecPos.add(info)

                                        // Merge items section-position.pdf
                                        val urlPart =
                                            BetaBaseApplication.getAppApplicationContext()
                                                .getString(R.string.paperChannel) +
                                                    "_" + arraylistSelectedSecPos.last().sectionName +
                                                    arraylistSelectedSecPos.last().position + "_" +
                                                    arraylistSelectedSecPos.last().date + ".pdf" + ","
                                        // Each checked page appends
                                        // "<paperChannel>_<section><position>_<date>.pdf,". With
                                        // channel X, pages A1 and A3 and date D, the list becomes
                                        // "X_A1_D.pdf,X_A3_D.pdf,".
                                        mergeItemsSecPosPath = mergeItemsSecPosPath + (urlPart)


                                        // Merged local pdf Filename
                                        val urlPart2 =
                                            arraylistSelectedSecPos.last().sectionName + arraylistSelectedSecPos.last().position + "_"
                                        // For the same pages the local name grows to "A1_A3_".
                                        mergedLocalFileName = mergedLocalFileName + (urlPart2)
                                    }
                                }
                            }

                            Timber.d("CHECK:" + arraylistSelectedSecPos.size)
                            // Trimming runs only when at least one page was checked. It turns
                            // "A1_A3_" into "A1_A3.pdf" and drops the last comma. With nothing
                            // checked both strings stay empty and the request is still built.
                            if (mergeItemsSecPosPath.endsWith(",")) {
                                mergeItemsSecPosPath = mergeItemsSecPosPath.substring(
                                    0,
                                    mergeItemsSecPosPath.length - 1
                                )
                                mergedLocalFileName = mergedLocalFileName.substring(
                                    0,
                                    mergedLocalFileName.length - 1
                                )
                                mergedLocalFileName += ".pdf"
                            }
                            Timber.i("mergedItemsSecPosPath :$mergedLocalFileName")

                            // The format resource receives, in order, the comma-separated file
                            // list, the channel, the edition date and the stored PDF path.
                            var mergeItemsUrl = String.format(
                                BetaBaseApplication.getAppApplicationContext()
                                    .getString(R.string.mergeItemsUrl),
                                mergeItemsSecPosPath,
                                BetaBaseApplication.getAppApplicationContext()
                                    .getString(R.string.paperChannel),
                                paperEditionDetail?.numericDate.toString(),
                                LocalUserPreferences.getSharedInstance().getPdfPath()
                            )
                            mergeItemsUrl = mergeItemsUrl.trim()
                            Timber.i("mergeItemsUrl:%s", mergeItemsUrl)
                            // The local check uses the same formatted name that is later handed to
                            // the listener. If that file already exists for this edition date, the
                            // click ends here.
                            if (requireActivity() is BetaBaseMainActivity) {
                                // Request the merged file only when it is not already stored locally
                                if (!(requireActivity() as BetaBaseMainActivity).checkMergedPdfFileOfflineAvailability(
                                        paperEditionDetail?.numericDate.toString(),
                                        getMergedFileName()
                                    )
                                ) {
                                    if (requireContext().haveNetwork()) {
                                        // The progress dialog is shown before the request and
                                        // hidden in onDownLoadMergedPdfEnable, which the view
                                        // model calls back on this sheet.
                                        requireContext().showDialog()
                                        pageprintingViewModel.getMergedPdfFileDetails(
                                            mergeItemsUrl,
                                            this
                                        )
                                    } else {
                                        OfflineDialog().show(
                                            childFragmentManager,
                                            "Offline"
                                        )
                                    }
                                }
                            }
                        }
                    }
                } else {
                    OfflineDialog().show(
                        (requireContext() as BetaBaseMainActivity).supportFragmentManager,
                        "Offline"
                    )
                }
            }
        }
    }

    /**
     * Called by the section fragments when their selection changes. The checked pages are counted:
     * 0 or 1 (or a null list) hides the download icon, and 2 or more shows it. The fragment's
     * all-selected flag is then copied into this sheet.
     */
    override fun onDownLoadEnable(
        hasSelectedAllPages: Boolean,
        hasSelectedSinglePage: Boolean,
        completeEdition: ArrayList<PaperEditionHtml>?
    ) {
        Timber.i("onDownLoadEnable called")
        var tem = 0
        completeEdition?.forEach {
            if (it.isChecked) {
                tem++
            }
        }
        if (tem >= 2) {
            viewBinding.bsAppbar.imDownload.visible()
        } else {
            viewBinding.bsAppbar.imDownload.gone()
        }
        this.hasSelectedAllPages = hasSelectedAllPages
    }

    /**
     * The dialog is hidden first, whatever the outcome. On code 200 the edition date, the server
     * file name, the local merged name, and the year and month derived from the date go to the
     * listener. Any other result only shows a toast, and only when a message is present.
     */
    override fun onDownLoadMergedPdfEnable(mergedApiResponse: MergePdfResponse?) {
        requireContext().hideDialog()
        if (mergedApiResponse != null && mergedApiResponse.code == 200) {
            Timber.i("resFilename ${mergedApiResponse.fileName}")
            listener?.onManageMergePagePrintingPdfFileDownload(
                paperEditionDetail?.numericDate.toString(),
                mergedApiResponse.fileName,
                getMergedFileName(),
                paperEditionDetail?.numericDate.toString().getYearFromEditionDate(),
                paperEditionDetail?.numericDate.toString().getMonthFromEditionDate(
                )
            )
        } else {
            if (mergedApiResponse?.message != null)
                requireContext().showToast(mergedApiResponse.message)
        }
    }

    /**
     * Wraps mergedLocalFileName in the file name format resource, e.g. "A1_A3.pdf" inserted into
     * that pattern.
     */
    private fun getMergedFileName(): String =
        String.format(
            BetaBaseApplication.getAppApplicationContext().getString(
                R.string.str_merged_pdf_file_name_format
            ),
            mergedLocalFileName
        )

    /**
     * The activity is cast to the listener interface. A ClassCastException is swallowed, so a host
     * without the interface simply leaves listener null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            listener = activity as PagePrintingBottomSheetListener
        } catch (e: ClassCastException) {
            // Host activity does not implement PagePrintingBottomSheetListener
        }
    }

    /**
     * Page selection from a fragment is forwarded by page id to the host activity, which must be a
     * BetaBaseMainActivity.
     */
    override fun onPageSelection(pageId: String) {
        (requireActivity() as BetaBaseMainActivity).loadPageByPageId(pageId)
    }

    /**
     * Single-page downloads skip the merge flow and go straight to the host activity with the
     * page, edition date and page position.
     */
    override fun onPagePrintingDownloadPageClick(
        paperEditionHtml: PaperEditionHtml,
        currentEditionDate: String,
        positionOfPage: String
    ) {
        (requireActivity() as BetaBaseMainActivity).managePagePrintingPdfFileDownload(
            paperEditionHtml,
            currentEditionDate,
            positionOfPage
        )
    }
}
