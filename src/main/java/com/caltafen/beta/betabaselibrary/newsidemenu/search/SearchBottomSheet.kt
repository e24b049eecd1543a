/*
 * Runs a bottom-sheet search over paper editions with two modes: a keyword search over today or a
 * date range, and an advanced mode that loads a configured URL into an embedded WebView. Radio
 * buttons, date pickers and the search button write the start and end dates into an
 * activity-scoped view model before the request is sent. The results observer fills the list only
 * while the shared advanced-search preference flag is false. Tapping a result either opens a
 * matching local edition through PaperCoordinator, or asks the host activity's listener to jump to
 * the story's page when the story is in the edition already on screen. Several
 * LocalUserPreferences flags, along with pageFinished and isWebViewFirstTimeLoad, carry state
 * between the WebView callbacks, the radio group and state restore.
 */
package com.caltafen.beta.betabaselibrary.newsidemenu.search

import android.app.DatePickerDialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.ViewModelProvider
import com.caltafen.beta.betabaselibrary.BetaBaseMainActivity
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.data.network.response.Item
import com.caltafen.beta.betabaselibrary.databinding.SearchBottomSheetBinding
import com.caltafen.beta.betabaselibrary.extension.gone
import com.caltafen.beta.betabaselibrary.extension.getDateFromEditionDate
import com.caltafen.beta.betabaselibrary.extension.getMonthFromEditionDate
import com.caltafen.beta.betabaselibrary.extension.getPageId
import com.caltafen.beta.betabaselibrary.extension.getPaperEditionHtmlByPageId
import com.caltafen.beta.betabaselibrary.extension.getYearFromEditionDate
import com.caltafen.beta.betabaselibrary.extension.haveNetwork
import com.caltafen.beta.betabaselibrary.extension.hideKeyboard
import com.caltafen.beta.betabaselibrary.extension.invisible
import com.caltafen.beta.betabaselibrary.extension.showToast
import com.caltafen.beta.betabaselibrary.extension.visible
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionArticle
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionDetail
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionHtml
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.newsidemenu.BaseBottomSheetDialogFragment
import com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.listeners.SearchBottomSheetListener
import com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.viewmodel.SearchConfigViewModel
import com.caltafen.beta.betabaselibrary.service.paper.PaperCoordinator
import com.caltafen.beta.betabaselibrary.service.paper.PaperMasterManifestManager
import com.caltafen.beta.betabaselibrary.ui.paper.PaperViewerFragment
import com.caltafen.beta.betabaselibrary.ui.views.OfflineDialog
import com.caltafen.beta.betabaselibrary.util.DialogListener
import com.caltafen.beta.betabaselibrary.util.showCustomDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
 * Acts as its own click listener for the search controls and as the results adapter's item-click
 * callback, so one onClick dispatches on view id and onSearchItemClickListener handles result
 * taps.
 */
class SearchBottomSheet : BaseBottomSheetDialogFragment(), View.OnClickListener, SearchItemClickListener {
    /**
     * Obtained from the activity's ViewModelProvider in onViewCreated, so the selected dates and
     * results live at activity scope rather than in this fragment.
     */
    var searchConfigViewModel: SearchConfigViewModel? = null
    /**
     * Set in onAttach only when the activity implements SearchBottomSheetListener; otherwise it
     * stays null and the safe calls in isArticleExist skip page navigation.
     */
    private var listener: SearchBottomSheetListener? = null
    var searchResultsAdapter: SearchResultsRecyclerAdapter? = null
    /**
     * Server-format request dates; both start as today via bindDefaultDate and are overwritten by
     * the pickers or setupNewFontsStartDate, then copied into the view model when Search is
     * pressed.
     */
    private var startDateInServerDateFormat: String? = null
    private var endDateInServerDateFormat: String? = null
    /**
     * Guards onPageStarted so its setup runs only once until bindDefaultDate resets it to false.
     */
    var isWebViewFirstTimeLoad: Boolean = false
    private lateinit var viewBinding: SearchBottomSheetBinding
    /**
     * A val read once when the fragment is constructed, so it keeps the edition shown at that
     * moment; isArticleExist compares search results against it.
     */
    val paperEditionDetail: PaperEditionDetail? = PaperViewerFragment.lastDisplayedEdition

    /**
     * Calendars chosen in the pickers; startDate is also set by setupNewFontsStartDate. The end
     * picker only opens once startDate is non-null, and each value bounds the other picker's
     * range.
     */
    private var startDate: Calendar? = null
    private var endDate: Calendar? = null
    /**
     * False from the advanced-search click until onPageFinished; meanwhile onLoadResource keeps
     * the loader visible.
     */
    private var pageFinished: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = SearchBottomSheetBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    /**
     * Order matters: the view model must exist before loadSearchResults observes it, and the
     * WebView client is installed before defaultView hides the WebView. prefIsWebViewShowing is
     * cleared so a page that finishes loading stays hidden until onPageStarted sets the flag
     * again.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding.bottomsheetAppbar.tvToolbarTitle?.text = getString(R.string.menu_search)

        searchConfigViewModel = ViewModelProvider(requireActivity()).get(SearchConfigViewModel::class.java)

        wvAdvanceSearchConfiguration()

        viewBinding.bottomsheetAppbar.ivClose.setOnClickListener {
            searchConfigViewModel?.resetViewModel()
            dismiss()
        }
        viewBinding.etSearch.setOnClickListener(this)
        viewBinding.tvAdvSearch.setOnClickListener(this)
        viewBinding.btSearch.setOnClickListener(this)
        viewBinding.llStartDate.setOnClickListener(this)
        viewBinding.llEndDate.setOnClickListener(this)

        defaultView()

        LocalUserPreferences.getSharedInstance().prefIsWebViewShowing = false
        loadSearchResults()
    }

    private fun wvAdvanceSearchConfiguration() {
        Timber.d("wvAdvanceSearchConfiguration called")
        viewBinding.wvAdvanceSearch.webViewClient = object : WebViewClient() {

            // Called for each subresource; it keeps the loader up until onPageFinished sets
            // pageFinished, and hides it for any resource loaded after that.
            override fun onLoadResource(view: WebView, url: String) {
                if (!pageFinished) {
                    viewBinding.llLoader.visible()
                } else {
                    viewBinding.llLoader.gone()
                }
            }

            // Returning true tells the WebView not to load the request itself, so a null request
            // or URL is swallowed; otherwise handlingWebViewClickEvents decides. The String
            // overload below delegates to the same method, so both callback forms route clicks
            // alike.
            override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?,
            ): Boolean {
                Timber.d("WEBVIEW :: shouldOverrideUrlLoading called")
                return if (request != null) {
                    if (request.url != null) {
                        val url = request.url.toString()
                        handlingWebViewClickEvents(url, view)
                    } else true
                } else true
            }

            // Only the first start after bindDefaultDate does this work: it marks the WebView as
            // showing and blocks repeat taps on the advanced-search label. It shows the loader
            // only when the start URL equals the configured advanced-search URL. Later redirects
            // and navigations skip this block.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                if (!isWebViewFirstTimeLoad) {
                    Timber.d("WEBVIEW :: onPageStarted called")
                    LocalUserPreferences.getSharedInstance().prefIsWebViewShowing = true
                    Timber.d("WEBVIEW :: url $url")

                    viewBinding.tvAdvSearch.isClickable = false
                    if (url == LocalUserPreferences.getSharedInstance().advancedSearchUrl) {
                        viewBinding.llLoader.visible()
                    } else {
                        viewBinding.llLoader.gone()
                    }
                    isWebViewFirstTimeLoad = true
                }
            }

            override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
                return handlingWebViewClickEvents(url, webView)
            }

            // Visibility follows prefIsWebViewShowing rather than the load result, so if a radio
            // button was chosen while loading (which sets the flag false), the finished page stays
            // hidden. In every case the loader hides and the label becomes tappable again.
            override fun onPageFinished(
                    view: WebView?,
                    url: String?,
            ) {
                Timber.d(
                    "WEBVIEW :: onPageFinished called hasWebViewShowing :: ${LocalUserPreferences.getSharedInstance().prefIsWebViewShowing}"
                )
                if (LocalUserPreferences.getSharedInstance().prefIsWebViewShowing) {
                    view?.let { it.visible() }
                } else {
                    view?.let { it.gone() }
                }
                viewBinding.llLoader.gone()
                viewBinding.tvAdvSearch.isClickable = true
                pageFinished = true
            }

            // This overload is reported per failing request, not only for the main page; it hides
            // the loader and re-enables the label but leaves pageFinished unchanged.
            override fun onReceivedError(
                    view: WebView,
                    request: WebResourceRequest,
                    error: WebResourceError,
            ) {
                Timber.d("WEBVIEW :: onReceivedError called $error")
                viewBinding.llLoader.gone()
                viewBinding.tvAdvSearch.isClickable = true
            }
        }

        // JavaScript, DOM storage and script-opened windows are enabled, and compatibility mode
        // lets some plain HTTP subresources load inside an HTTPS page.
        viewBinding.wvAdvanceSearch.also { advanceSearchWebView ->
            advanceSearchWebView.settings.also { advanceSearchWebViewSettings ->
                advanceSearchWebViewSettings.setSupportZoom(false)
                advanceSearchWebViewSettings.javaScriptEnabled = true
                advanceSearchWebViewSettings.cacheMode = WebSettings.LOAD_DEFAULT
                advanceSearchWebViewSettings.loadsImagesAutomatically = true
                advanceSearchWebViewSettings.domStorageEnabled = true
                advanceSearchWebViewSettings.javaScriptCanOpenWindowsAutomatically = true
                advanceSearchWebViewSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                // Important renderer priority is requested, but the true argument lets the system
                // lower it while the WebView is not visible.
                viewBinding.wvAdvanceSearch.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_IMPORTANT, true)
            }
        }
    }

    /**
     * Sets the initial state: today's dates, the WebView hidden, a fresh adapter wired to this
     * sheet's item clicks, and the Today option checked.
     */
    private fun defaultView() {
        Timber.d("defaultView called")
        // Default dates loading
        bindDefaultDate()

        // Hide Advanced Search webView
        viewBinding.wvAdvanceSearch.gone()

        // Search result list adapter
        searchResultsAdapter = SearchResultsRecyclerAdapter(requireContext(), this)
        viewBinding.rvSearchResult.setAdapter(searchResultsAdapter)

        // Search type radio button
        viewBinding.rbTodays.isChecked = true
        viewBinding.llSearchContainer.visible()
        // clearCheck from the advanced-search path arrives here with checkedId -1 and takes the
        // else branch, which sets the advanced flag true. Both radio branches set it false and
        // stop any WebView load, so a late onPageFinished leaves the WebView hidden.
        viewBinding.rgSearch.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                // Previous mode shows the date row and resets the end label to its placeholder.
                // setupNewFontsStartDate then overwrites the dates bindDefaultDate just set, so
                // both server dates start at the computed start date.
                R.id.rbPrevious -> {
                    Timber.d("WEBVIEW :: rbPrevious checked status  ${viewBinding.rbPrevious?.isChecked}")
                    if (viewBinding.rbPrevious.isChecked) {
                        LocalUserPreferences.getSharedInstance().setPrefShowAdvSearchConfigChange(false)
                        viewBinding.llEndDate.setBackgroundResource(R.drawable.search_date_background)
                        LocalUserPreferences.getSharedInstance().setPrefIsWebViewShowing(false)
                        viewBinding.wvAdvanceSearch.stopLoading()
                    }
                    hideAdvancedSearchDataContainer()
                    endDateView()
                    bindDefaultDate()
                    viewBinding.llSearchContainer.visible()
                    viewBinding.llDateSelection.visible()

                    setupNewFontsStartDate()
                }

                // Today mode hides the date row, and bindDefaultDate makes both server dates
                // today, so the request covers a single day.
                R.id.rbTodays -> {
                    Timber.d("WEBVIEW :: rbTodays checked status  ${viewBinding.rbTodays?.isChecked}")
                    if (viewBinding.rbTodays.isChecked) {
                        LocalUserPreferences.getSharedInstance().setPrefShowAdvSearchConfigChange(false)
                        LocalUserPreferences.getSharedInstance().setPrefIsWebViewShowing(false)
                        viewBinding.wvAdvanceSearch.stopLoading()
                    }
                    hideAdvancedSearchDataContainer()
                    viewBinding.llSearchContainer.visible()
                    viewBinding.llDateSelection.gone()
                    bindDefaultDate()
                }

                else -> {
                    LocalUserPreferences.getSharedInstance().setPrefShowAdvSearchConfigChange(true)
                    Timber.d("rgb else")
                    viewBinding.llDateSelection.gone()
                }
            }
        }
    }

    /**
     * The placeholder comes from an HTML string resource; onClick compares the label with the same
     * parsed text to tell a chosen end date from the placeholder.
     */
    private fun endDateView() {
        viewBinding.tvEndDate.text = Html.fromHtml(getString(R.string.str_end_date), Html.FROM_HTML_MODE_LEGACY)
    }

    /**
     * Also clears isWebViewFirstTimeLoad so the next advanced-search load runs onPageStarted's
     * setup again. Both dates are formatted from the current time in the device locale, so they
     * are equal.
     */
    private fun bindDefaultDate() {
        isWebViewFirstTimeLoad = false
        startDateInServerDateFormat = SimpleDateFormat(
            getString(R.string.str_server_date_format), Locale.getDefault()
        ).format(Calendar.getInstance().time)

        endDateInServerDateFormat = SimpleDateFormat(
            getString(R.string.str_server_date_format), Locale.getDefault()
        ).format(Calendar.getInstance().time)
    }

    /**
     * Joins the month, date and year that the edition-date extensions pull from the trimmed
     * server-format string, with slashes, in month/date/year order.
     */
    private fun getDate(dateInServerDateFormat: String): String {
        return dateInServerDateFormat.trim().getMonthFromEditionDate(
            ) + "/" + dateInServerDateFormat.trim().getDateFromEditionDate(
            ) + "/" + dateInServerDateFormat.trim().getYearFromEditionDate(
            )
    }

    /**
     * Swaps the results list and WebView area for tvInfo; with the default empty message tvInfo is
     * shown blank, which getSearchDataFromServer uses to clear an old message before a request.
     */
    fun updateStatus(message: String = "") {
        hideAdvancedSearchDataContainer()
        viewBinding.rvSearchResult.gone()
        viewBinding.tvInfo.visible()
        viewBinding.tvInfo.text = message
    }

    /**
     * Uses invisible rather than gone for the WebView, so it keeps its layout space here, unlike
     * defaultView and the advanced-search click, which use gone.
     */
    private fun hideAdvancedSearchDataContainer() {
        Timber.d("hideAdvancedSearchDataContainer called")
        viewBinding.wvAdvanceSearch.invisible()
        viewBinding.llLoader.gone()
    }

    /**
     * Hides the date selection, search container, rvSearchResult and tvInfo and clears the search text.
     * Without a network connection the no-internet message is shown instead.
     */
    private fun navigateToAdvancedSearch() {
        if (requireContext().haveNetwork()) {
            viewBinding.llDateSelection.gone()
            viewBinding.llSearchContainer.gone()
            viewBinding.rvSearchResult.gone()
            viewBinding.tvInfo.gone()
            viewBinding.etSearch.text?.clear()
        } else {
            updateStatus(requireContext().getString(R.string.msg_no_internet))
        }
    }

    override fun onDestroyView() {
        Timber.d("onDestroyView callled")
        // Child views are removed from the WebView before the base class tears down the view.
        viewBinding.wvAdvanceSearch?.let {
            it.removeAllViews()
            super.onDestroyView()
        }
    }

    /**
     * Dispatches by view id; every branch other than the advanced-search one first sets the
     * advanced flag false, so the results observer will handle the next response.
     */
    override fun onClick(view: View?) {
        if (view != null && view.id == R.id.tvAdvSearch) {
            // Resetting pageFinished lets onLoadResource show the loader for the new load.
            pageFinished = false
            LocalUserPreferences.getSharedInstance().setPrefShowAdvSearchConfigChange(true)
            Timber.d("WEBVIEW :: tvAdvSearch clicked")
            // Loading Advanced search web viewer url

            if (!LocalUserPreferences.getSharedInstance().advancedSearchUrl.isNullOrEmpty()) {
                // The host context must be BetaBaseMainActivity for these casts; with no network
                // the offline dialog is shown and nothing is loaded.
                if ((context as? BetaBaseMainActivity)?.haveNetwork() == true) {
                    viewBinding.tvAdvSearch.isClickable = false
                    viewBinding.wvAdvanceSearch.gone()
                    viewBinding.llLoader.visible()
                    viewBinding.wvAdvanceSearch.loadUrl(LocalUserPreferences.getSharedInstance().advancedSearchUrl)

                    // Un-checking both radio buttons
                    viewBinding.rgSearch.clearCheck()
                    navigateToAdvancedSearch()
                } else {
                    OfflineDialog().show((requireContext() as BetaBaseMainActivity).supportFragmentManager, "Offline")
                }
            } else {
                Timber.d("ServiceConfig AdvSearch:null")
                (requireContext() as BetaBaseMainActivity).showAssistanceDialog(
                    getString(R.string.menu_search), getString(R.string.menu_search)
                )
            }
        } else if (view != null && view.id == R.id.llStartDate) {
            LocalUserPreferences.getSharedInstance().setPrefShowAdvSearchConfigChange(false)
            openStartDatePicker()
        } else if (view != null && view.id == R.id.llEndDate) {
            LocalUserPreferences.getSharedInstance().setPrefShowAdvSearchConfigChange(false)
            openEndDatePicker()
        } else if (view != null && view.id == R.id.btSearch) {
            // Earlier results and messages are cleared first, so an empty or failed search does
            // not leave stale rows on screen.
            viewBinding.tvInfo.gone()
            searchResultsAdapter?.setSearchResultsListItem(mutableListOf())
            LocalUserPreferences.getSharedInstance().setPrefShowAdvSearchConfigChange(false)
            if ((context as? BetaBaseMainActivity)?.haveNetwork() == true) {
                // The start date is always sent with true; the end date is sent with true only
                // when the end label shows a picked date rather than the placeholder. Example:
                // after the Previous branch resets the label, setEndDate receives the start date
                // string with false until an end date is picked.
                searchConfigViewModel?.setTodaysDate(startDateInServerDateFormat.toString(), true)
                if (viewBinding.tvEndDate.text.length > 0 && viewBinding.tvEndDate.text.toString() != Html.fromHtml(getString(R.string.str_end_date), Html.FROM_HTML_MODE_LEGACY).toString()) {
                    Timber.i("click if $endDateInServerDateFormat")
                    searchConfigViewModel?.setEndDate(endDateInServerDateFormat.toString(), true)
                } else {
                    Timber.i("click else")
                    searchConfigViewModel?.setEndDate(endDateInServerDateFormat.toString(), false)
                }
                viewBinding.llLoader.gone()
                viewBinding.tvInfo.gone()
                // getSearchDataFromServer reads the dates back from the view model, so both
                // setters must run before it.
                getSearchDataFromServer()
            } else {
                OfflineDialog().show((requireContext() as BetaBaseMainActivity).supportFragmentManager, "Offline")
            }
        }
    }

    /**
     * An empty query only shows a toast. Otherwise the keyboard is hidden, tvInfo is blanked
     * through updateStatus, and the request is issued with the trimmed query, the paperChannel
     * resource and the dates stored in the view model. Results are not returned here;
     * loadSearchResults observes them.
     */
    private fun getSearchDataFromServer() {
        if (viewBinding.etSearch.text?.length == 0) {
            requireContext().showToast(getString(R.string.str_search_text_is_required))
        } else {
            viewBinding.etSearch.hideKeyboard()
            viewBinding.llEndDate.setBackgroundResource(R.drawable.search_date_background)
            if (requireContext().haveNetwork()) {
                updateStatus("")
                searchConfigViewModel?.let { viewModel ->
                    viewModel.getSearchResults(
                        requireContext(), 20, viewBinding.etSearch.text.toString().trim(),
                        getString(R.string.paperChannel),
                        searchConfigViewModel?.getSelectedTodaysDate()?.trim(),
                        searchConfigViewModel?.getSelectedEndDate()?.trim())
                }
            } else {
                updateStatus(requireContext().getString(R.string.msg_no_internet))
            }
        }
    }

    /**
     * Observed with viewLifecycleOwner, so updates stop when the view is destroyed and the latest
     * value is delivered again to a new view.
     */
    private fun loadSearchResults() {
        // Results are handled only while the advanced search is not showing.
        searchConfigViewModel?.searchResultsResponse?.observe(viewLifecycleOwner) { resultsList ->
            if (!LocalUserPreferences.getSharedInstance().prefShowAdvSearchConfigChange) {
                viewBinding.tvInfo.gone()
                when (isAdded) {
                    true -> {
                        // A result is ignored when the search box is empty, for example after
                        // navigateToAdvancedSearch cleared it. A null or empty list with text
                        // present shows the no-stories message.
                        if ((viewBinding.etSearch.text?.length ?: 0) > 0) {
                            if (resultsList != null && resultsList.isNotEmpty()) {
                                viewBinding.rvSearchResult.visible()
                                viewBinding.tvInfo.gone()
                                when (resultsList.size) {
                                    else -> {
                                        Timber.i("SearchServiceConfigApiInterface response :: $resultsList")
                                        searchResultsAdapter?.setSearchResultsListItem(resultsList)
                                    }
                                }
                            } else {
                                viewBinding.tvInfo.visible()
                                viewBinding.tvInfo.text = getString(R.string.str_no_stories_found)
                            }
                        }
                    }

                    else -> {
                        Timber.d("SearchBottomSheet not visible to user")
                    }
                }
            }
        }
    }

    /**
     * A missing or different displayed edition means scanning the local editions for the story's
     * publish date and loading the first match. The same edition means finding the story's page
     * and asking the listener to navigate. Any miss ends in loadCurrentEditionDialog.
     */
    private fun isArticleExist(storyId: Long, publishDate: Int) {
        if (paperEditionDetail == null || paperEditionDetail.numericDate != publishDate) {
            for (localPaperEdition in PaperMasterManifestManager.currentLocalPaperEditions) {
                if (localPaperEdition.date == publishDate) {
                    Timber.i("Loading edition on dated $publishDate")
                    // The story id is stored in preferences before loadEdition is called. The
                    // return stops the scan at the first edition whose date matches and skips the
                    // dialog below.
                    LocalUserPreferences.getSharedInstance().loadedEditionFromSearchItemClick = true
                    LocalUserPreferences.getSharedInstance().storyIdfromsearchResults = storyId
                    LocalUserPreferences.getSharedInstance().storyId = storyId.toString()
                    PaperCoordinator.loadEdition(localPaperEdition, false)
                    dismiss()
                    return
                }
            }
            loadCurrentEditionDialog()
        } else {
            // A page id above zero means getPageId found the story. The casts require articles and
            // html to be ArrayList instances at runtime.
            val pageId = (paperEditionDetail.articles as ArrayList<PaperEditionArticle>).getPageId(storyId)

            if (pageId > 0) {
                Timber.i("story id found in current edition")
                val paperEditionHtml = (paperEditionDetail.html as ArrayList<PaperEditionHtml>).getPaperEditionHtmlByPageId(pageId)
                Timber.i("storyid $storyId")
                // With no HTML page for that id nothing happens and the sheet stays open. On a
                // match, storyId is stored before the listener is told to navigate and update
                // section info.
                if (paperEditionHtml != null) {
                    Timber.d("User clicked on pageIndex : ${paperEditionHtml.pageNumber}  storyObjecti $storyId")
                    Timber.i("pageNumber ${paperEditionHtml.pageNumber}")
                    LocalUserPreferences.getSharedInstance().storyId = storyId.toString()
                    listener?.onNavigatePageToStory()
                    listener?.onUpdateSectionPageInfo(paperEditionHtml.page)
                }
            } else {
                loadCurrentEditionDialog()
            }
        }
    }

    /**
     * On OK, loads the first local edition; with an empty local edition list OK does nothing, and
     * Cancel and dismiss only log.
     */
    private fun loadCurrentEditionDialog() {
        requireContext().showCustomDialog(
            requireContext().getString(R.string.str_domain_says),
            requireContext().getString(R.string.msg_no_search_story),
            requireContext().getString(R.string.str_ok),
            requireContext().getString(R.string.str_cancel),
            listener = object : DialogListener {
                override fun onPositiveClick() {
                    if (PaperMasterManifestManager.currentLocalPaperEditions.size > 0) {
                        // Passes the edition's date as a String, unlike isArticleExist, which
                        // passes the edition object.
                        PaperCoordinator.loadEdition(
                            PaperMasterManifestManager.currentLocalPaperEditions[0].date.toString(),
                            false
                        )
                    }
                }

                override fun onNegativeClick() {
                    Timber.i("onNegativeClick")
                }

                override fun onDismissListener() {
                    Timber.i("onDismissListener")
                }
            })
    }

    /**
     * Result taps require a network connection; offline they show the same OfflineDialog as the
     * search button.
     */
    override fun onSearchItemClickListener(searchItem: Item) {
        if (requireContext().haveNetwork()) {
            isArticleExist(searchItem.storyId, searchItem.publishDate)
        } else {
            OfflineDialog().show((requireContext() as BetaBaseMainActivity).supportFragmentManager, "Offline")
        }
    }

    /**
     * Saves the advanced flag and the end label text, skipping the label when it matches the raw
     * resource string. Restore reads the flag back from LocalUserPreferences, not from this
     * bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        searchConfigViewModel?.dismiss(requireContext())
        Timber.i("rbPrevious:${viewBinding.rbPrevious?.isChecked}")
        outState.putBoolean(
            "PREF_SHOW_ADV_SEARCH_WEB", LocalUserPreferences.getSharedInstance().prefShowAdvSearchConfigChange
        )
        if (viewBinding.tvEndDate.text.length > 0 && !viewBinding.tvEndDate.text.equals(getString(R.string.str_end_date))) {
            outState.putString("END_DATE", viewBinding.tvEndDate.text.toString())
        }
    }

    /**
     * When the advanced flag is set, repeats the advanced-search load and clearCheck, which
     * re-enters the radio listener's else branch. Otherwise a saved end date label is put back,
     * and failing that the placeholder is shown.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        Timber.i("onViewStateRestored ${LocalUserPreferences.getSharedInstance().prefShowAdvSearchConfigChange}")
        if (LocalUserPreferences.getSharedInstance().prefShowAdvSearchConfigChange) {
            viewBinding.wvAdvanceSearch.gone()
            viewBinding.llLoader.visible()
            viewBinding.wvAdvanceSearch.loadUrl(LocalUserPreferences.getSharedInstance().advancedSearchUrl)
            // Un-checking both radio buttons
            viewBinding.rgSearch.clearCheck()
            navigateToAdvancedSearch()
        } else if (viewBinding.tvEndDate.text.length > 0 && !savedInstanceState?.getString("END_DATE").equals(getString(R.string.str_end_date))) {
            viewBinding.tvEndDate.text = savedInstanceState?.getString("END_DATE")
        } else {
            endDateView()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A ClassCastException is caught and ignored, so listener stays null when the activity
        // does not implement the interface.
        try {
            listener = activity as SearchBottomSheetListener
        } catch (e: ClassCastException) {
        }
    }

    /**
     * The selectable range runs from getStartDateMin up to the chosen end date, or up to today if
     * none is chosen. The dialog opens on the previous start date or on today.
     */
    private fun showStartDatePicker(
        context: Context,
        endDate: Calendar?,
        onDateSelected: (Calendar) -> Unit,
    ) {
        val today = Calendar.getInstance()
        val maxDate = endDate?.timeInMillis ?: today.timeInMillis
        val minDate = getStartDateMin() // Call the function to get the minimum date dynamically
        val datePickerDialog = DatePickerDialog(
            context,
            { _, year, month, day ->
                val selectedDate = Calendar.getInstance().apply {
                    set(year, month, day)
                }
                // The picker's month is zero-based like Calendar's, so set takes it unchanged; the
                // hour and minute keep the current time of day.
                onDateSelected(selectedDate)
            },
            startDate?.get(Calendar.YEAR) ?: today.get(Calendar.YEAR),
            startDate?.get(Calendar.MONTH) ?: today.get(Calendar.MONTH),
            startDate?.get(Calendar.DAY_OF_MONTH) ?: today.get(Calendar.DAY_OF_MONTH)
        )

        datePickerDialog.datePicker.minDate = minDate
        datePickerDialog.datePicker.maxDate = maxDate
        datePickerDialog.show()
    }

    /**
     * The startDate parameter shadows the field, while endDate here is the field, so the dialog
     * opens on the last chosen end date or on the start date. The range runs from the start date
     * to today.
     */
    private fun showEndDatePicker(
        context: Context,
        startDate: Calendar,
        onDateSelected: (Calendar) -> Unit,
    ) {
        // Get the current date
        val today = Calendar.getInstance()
        val minDate = startDate.timeInMillis
        val maxDate = today.timeInMillis

        val datePickerDialog = DatePickerDialog(
            context,
            { _, year, month, day ->
                val selectedDate = Calendar.getInstance().apply {
                    set(year, month, day)
                }
                onDateSelected(selectedDate)
            },
            endDate?.get(Calendar.YEAR) ?: startDate.get(Calendar.YEAR),
            endDate?.get(Calendar.MONTH) ?: startDate.get(Calendar.MONTH),
            endDate?.get(Calendar.DAY_OF_MONTH) ?: startDate.get(Calendar.DAY_OF_MONTH)
        )

        // Set the date range
        datePickerDialog.datePicker.minDate = minDate
        datePickerDialog.datePicker.maxDate = maxDate

        datePickerDialog.show()
    }

    /**
     * A pick updates three values together: the startDate field that bounds the end picker, the
     * label in the app format, and the server-format string sent with the next search. The end
     * date is left as it was.
     */
    private fun openStartDatePicker() {
        activity?.let { context ->
            showStartDatePicker(context, endDate) { selectedStartDate ->
                startDate = selectedStartDate
                startDate?.time?.let { date ->
                    // Formatting application view dates
                    val formatAppViewDateFormat = SimpleDateFormat(getString(R.string.str_application_date_format), Locale.getDefault()).format(date)
                    viewBinding.tvStartDate.text = formatAppViewDateFormat
                    // Formatting server date
                    startDateInServerDateFormat = SimpleDateFormat(getString(R.string.str_server_date_format), Locale.getDefault()).format(date)
                }
            }
        }
    }

    /**
     * Does nothing until a start date exists, whether picked or set by setupNewFontsStartDate in
     * Previous mode.
     */
    private fun openEndDatePicker() {
        activity?.let { context ->
            startDate?.let { selectedStartDate ->
                showEndDatePicker(context, selectedStartDate) { selectedEndDate ->
                    endDate = selectedEndDate
                    endDate?.time?.let { date ->
                        // Formatting application view dates
                        val formatAppViewDateFormat = SimpleDateFormat(getString(R.string.str_application_date_format), Locale.getDefault()).format(date)
                        viewBinding.tvEndDate.text = formatAppViewDateFormat
                        // Formatting server date
                        endDateInServerDateFormat = SimpleDateFormat(getString(R.string.str_server_date_format), Locale.getDefault()).format(date)
                    }
                }
            }
        }
    }

    /**
     * Uses a fixed cutoff day from getFontChannelDate as the start when it lies fewer than 30 days
     * before today; otherwise uses today minus 30 days and shows textLimit. Example: a cutoff 12
     * days ago gives a difference of 12, so the cutoff is used; 45 days ago gives today minus 30.
     * A future cutoff gives a negative difference and is used too.
     */
    private fun setupNewFontsStartDate() {
        val newFontsStartListDate = Calendar.getInstance().apply {
            set(Calendar.MONTH, Calendar.NOVEMBER)
            set(Calendar.DAY_OF_MONTH, getFontChannelDate())
            set(Calendar.YEAR, 2024)
        }

        val differenceInDays = getDaysDifference(newFontsStartListDate)
        println("Difference in days: $differenceInDays")

        if (differenceInDays < 30) {
            startDate = newFontsStartListDate
            viewBinding.textLimit.setVisibility(View.INVISIBLE)
        } else {
            startDate = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -30) }
            viewBinding.textLimit.setVisibility(View.VISIBLE)
        }
        // Both server dates are set to the start date, and getDaysDifference has already reset the
        // cutoff calendar to midnight in place.
        startDate?.time?.let { date ->
            // Formatting application view dates
            val formatAppViewDateFormat = SimpleDateFormat(getString(R.string.str_application_date_format), Locale.getDefault()).format(date)
            viewBinding.tvStartDate.text = formatAppViewDateFormat
            // Formatting server date
            startDateInServerDateFormat = SimpleDateFormat(getString(R.string.str_server_date_format), Locale.getDefault()).format(date)
            endDateInServerDateFormat = SimpleDateFormat(getString(R.string.str_server_date_format), Locale.getDefault()).format(date)
        }
    }


    /**
     * Counts whole days from targetDate to today after both are moved to midnight, modifying
     * targetDate. toDays truncates toward zero: a target three days back gives 3, a future one
     * gives zero or less, and a 23-hour daylight-saving day makes the count one lower.
     */
    private fun getDaysDifference(targetDate: Calendar): Long {
        // Get today's date and reset the time to midnight
        val today = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        // Reset the time of the target date to midnight for an accurate comparison
        targetDate.apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        // Calculate the difference in milliseconds
        val differenceInMillis = today.timeInMillis - targetDate.timeInMillis

        // Convert the difference to days
        return TimeUnit.MILLISECONDS.toDays(differenceInMillis)
    }

    /**
     * Applies the same 30-day rule as setupNewFontsStartDate and returns the result as the start
     * picker's minDate, so the preset start and the picker minimum agree.
     */
    private fun getStartDateMin(): Long {
        val newFontsStartListDate = Calendar.getInstance().apply {
            set(Calendar.MONTH, Calendar.NOVEMBER)
            set(Calendar.DAY_OF_MONTH, getFontChannelDate())
            set(Calendar.YEAR, 2024)
        }
        val differenceInDays = getDaysDifference(newFontsStartListDate)
        return if (differenceInDays < 30) {
            newFontsStartListDate.timeInMillis
        } else {
            val startDate = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -30) }
            startDate.timeInMillis
        }
    }

    /**
     * Returns the cutoff's day of month: 12 when the paperChannel resource is "3", otherwise 8.
     */
    private fun getFontChannelDate(): Int {
        val channelSelected = getString(R.string.paperChannel)
        return if (channelSelected == "3") {
            12
        } else {
            8
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): SearchBottomSheet {
            return SearchBottomSheet()
        }
    }
}
