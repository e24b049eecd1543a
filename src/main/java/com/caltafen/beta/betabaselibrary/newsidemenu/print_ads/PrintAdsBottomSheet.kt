/*
 * Shows a bottom sheet where the user picks a date from the last 30 days and sees print ads in a
 * grid, with taps on an ad passed to the host activity. When the view is created, it gets the
 * activity-scoped view model, takes the starting date from the host's loaded edition date, and
 * fetches right away. A fetch needs a non-empty API URL, then picks a blade or standard request
 * based on a string resource, and observes the view model's results LiveData to fill the adapter.
 * Whether the input panel is collapsed is stored in shared preferences, and that stored value
 * decides whether the next set of results collapses the panel.
 */
package com.caltafen.beta.betabaselibrary.newsidemenu.print_ads

import android.app.DatePickerDialog
import android.content.Context
import android.content.res.Configuration
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.caltafen.beta.betabaselibrary.BetaBaseMainActivity
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.data.network.response.PrintAdsResponse
import com.caltafen.beta.betabaselibrary.databinding.BottomSheetPrintAdsBinding
import com.caltafen.beta.betabaselibrary.extension.gone
import com.caltafen.beta.betabaselibrary.extension.haveNetwork
import com.caltafen.beta.betabaselibrary.extension.showToast
import com.caltafen.beta.betabaselibrary.extension.visible
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.newsidemenu.BaseBottomSheetDialogFragment
import com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.listeners.PrintAdsBottomSheetListener
import com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.viewmodel.PrintAdsConfigViewModel
import com.caltafen.beta.betabaselibrary.ui.views.OfflineDialog
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.Calendar

class PrintAdsBottomSheet : BaseBottomSheetDialogFragment(), View.OnClickListener,
    AdDownloadClickListener {

    /**
     * Stays null until onViewCreated fetches it from the activity's ViewModelProvider, so the
     * instance is shared with the activity and outlives this sheet's view.
     */
    var printConfigViewModel: PrintAdsConfigViewModel? = null
    /**
     * Null unless the host activity implements PrintAdsBottomSheetListener, in which case ad taps
     * do nothing.
     */
    private var listener: PrintAdsBottomSheetListener? = null
    lateinit var printAdsAdapter: PrintAdsRecyclerAdapter
    private lateinit var viewBinding: BottomSheetPrintAdsBinding
    /**
     * Built once per view by setupEndDatePickerDialog and opened by tapping llStartDate.
     */
    private var datePickerDialog: DatePickerDialog? = null
    var cal = Calendar.getInstance()

    var year = 0;
    var day = 0;

    /**
     * Holds the date as year, two-digit month and two-digit day with no separators; it is set from
     * the host activity and then replaced by whatever the user picks in the date picker.
     */
    var startDateInServerDateFormat: String? = null

    companion object {

        @JvmStatic
        fun newInstance(): PrintAdsBottomSheet {
            return PrintAdsBottomSheet()
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = BottomSheetPrintAdsBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.bsAppbar.tvToolbarTitle.text = getString(R.string.menu_print_ads_title)

        viewBinding.bsAppbar.ivClose.setOnClickListener {
            printConfigViewModel?.resetViewModel()
            dismiss()
        }
        setupEndDatePickerDialog()

        viewBinding.progressBar.gone()
        // Scoped to the activity, so the same view model and its LiveData survive when this sheet
        // is recreated.
        printConfigViewModel = ViewModelProvider(requireActivity()).get(PrintAdsConfigViewModel::class.java)
        if (requireActivity() is BetaBaseMainActivity) {
            startDateInServerDateFormat = (requireActivity() as BetaBaseMainActivity).loadedEditionDate
            // Passes false here, while the search button calls setDate with true for a date the
            // user chose.
            printConfigViewModel?.setDate(startDateInServerDateFormat.toString(), false)
        }
        printAdsAdapter = PrintAdsRecyclerAdapter(requireContext(), this)
        viewBinding.rvAdsList.adapter = printAdsAdapter

        viewBinding.searchAdsButton.setOnClickListener(this)
        viewBinding.llStartDate.setOnClickListener(this)
        viewBinding.llCloseInputView.setOnClickListener(this)
        viewBinding.llExpand.setOnClickListener(this)
        // The first fetch uses the stored collapse flag, so the panel collapses after results only
        // if it was collapsed last time.
        getPrintAdsData(LocalUserPreferences.getSharedInstance().prefIsCollapseConfigChange)

    }

    private fun getPrintAdsData(status: Boolean) {
        // Runs in the view's lifecycle scope, so the work is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            getPrintAdsDataFromServer(status)
        }
    }
    private fun expandViews() {
        // Storing false means later fetches that read this preference leave the panel open.
        LocalUserPreferences.getSharedInstance().prefIsCollapseConfigChange = false
        viewBinding.llOpenView?.gone()
        viewBinding.llInputsView?.visible()
        viewBinding.llCloseInputView?.visible()
    }
    private fun collapseViews() {
        LocalUserPreferences.getSharedInstance().prefIsCollapseConfigChange = true
        viewBinding.llOpenView?.visible()
        viewBinding.llInputsView?.gone()
        viewBinding.llCloseInputView?.gone()
    }

    /**
     * A null or empty API URL shows the assistance dialog instead, and a paperChannel value of "1"
     * selects the blade request.
     */
    private suspend fun getPrintAdsDataFromServer(isCollapse: Boolean) {

        if (LocalUserPreferences.getSharedInstance().apiUrl != null && LocalUserPreferences.getSharedInstance().apiUrl!!.isNotEmpty()) {
            if (getString(R.string.paperChannel) == "1") {
                loadPrintAdsForBlade(isCollapse)
            } else {
                loadPrintAds(isCollapse)
            }
        } else {
            (requireContext() as BetaBaseMainActivity).showAssistanceDialog(getString(R.string.menu_print_ads), getString(R.string.menu_print_ads))
        }
    }

    private fun showProgressbar() {
        // The list stays hidden until the results observer gets a non-empty list.
        viewBinding.progressBar?.visible()
        viewBinding.rvAdsList?.gone()
    }

    private fun hideProgressbar() {
        viewBinding.progressBar?.gone()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.llStartDate -> datePickerDialog?.show()
            R.id.searchAdsButton -> {
                //Validations
                viewBinding.tvStartDate?.text?.let {
                    // A search runs only when a date is shown; the return skips the toast below,
                    // so the toast appears only when the date text is empty or null.
                    if (it.isNotEmpty()) {
                        printConfigViewModel?.setDate(startDateInServerDateFormat.toString(), true)

                        Timber.i("tvStartDate.text ${viewBinding.tvStartDate?.text} + ${printConfigViewModel?.selectedDate}")
                        viewBinding.tvInfo?.gone()
                        // Setting the flag to true makes the panel collapse once results arrive.
                        LocalUserPreferences.getSharedInstance().prefIsCollapseConfigChange = true
                        getPrintAdsData(LocalUserPreferences.getSharedInstance().prefIsCollapseConfigChange)
                        return
                    }
                }

                requireContext().showToast(getString(R.string.str_select_date_required))
            }
            R.id.llCloseInputView -> {
                collapseViews()
            }
            R.id.llExpand -> {
                expandViews()
            }
        }

    }

    /**
     * Limits the picker to the range from 30 days ago up to today and opens it on today's date.
     */
    private fun setupEndDatePickerDialog() {
        val cal = Calendar.getInstance()
        datePickerDialog =  DatePickerDialog(requireContext(), dateSetListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
        datePickerDialog!!.getDatePicker().setMaxDate(cal.timeInMillis);
        // Moving cal back after setting the max date turns the same instance into the lower bound.
        cal.add(Calendar.DAY_OF_MONTH, -30)
        datePickerDialog!!.getDatePicker().setMinDate(cal.timeInMillis);
    }

    /**
     * DatePicker months start at zero, so month 0 and day 7 become "01/07/" plus the year for
     * display, and the year followed by "0107" for the server.
     */
    private val dateSetListener = DatePickerDialog.OnDateSetListener { datePicker, year, month, day ->
        val correctedMonth  = month+1
        if (viewBinding.tvStartDate != null) {
            viewBinding.tvStartDate.text = String.format("%02d/%02d/%d", correctedMonth, day, year)
        }
        startDateInServerDateFormat =  String.format("%d%02d%02d", year, correctedMonth, day)
        Timber.d("startDateInServerDateFormat : ${startDateInServerDateFormat}")

    }

    /**
     * Passes the tap on only when the host is BetaBaseMainActivity and a listener was attached.
     */
    override fun adDownloadClick(printAdItem: PrintAdsResponse.PrintAdItem) {

        Timber.d("User clicked on Ad Page - ${printAdItem.adName} fileName : ${printAdItem.extRefAdID}")
        if (requireActivity() is BetaBaseMainActivity) {
            listener?.onManagePrintAdPdfFileDownload(printAdItem)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that doesn't implement the interface throws ClassCastException, which is
            // caught here and leaves listener null.
            listener = activity as PrintAdsBottomSheetListener
        } catch (e: ClassCastException) {
            // The host activity doesn't implement the listener; downloads are then ignored
        }
    }

    /**
     * Without a network connection, only the offline dialog shows; no progress bar and no request.
     */
    private fun loadPrintAdsForBlade(isCollapse: Boolean) {
        if (requireContext().haveNetwork()) {
            showProgressbar()
            // The blade request sends the view model's selectedDate, an empty string, false and
            // the stored productId.
            printConfigViewModel?.getPrintsAdsForBlade(requireContext(), printConfigViewModel?.selectedDate, "", false, LocalUserPreferences.getSharedInstance().productId)
            loadAdsForBlade(isCollapse)
        } else {
            OfflineDialog().show(childFragmentManager, "Offline")
        }
    }
    private fun loadPrintAds(isCollapse: Boolean) {
        if (requireContext().haveNetwork()) {
            showProgressbar()
            // The standard request sends the picker's server-format date instead of the view
            // model's selectedDate.
            printConfigViewModel?.getPrintsAds(requireContext(), startDateInServerDateFormat, "")
            loadAdsForBlade(isCollapse)
        } else {
            OfflineDialog().show(childFragmentManager, "Offline")
        }
    }

    /**
     * The observer runs on every emission, ignores nulls, and uses the isCollapse value from when
     * it was registered.
     */
    private fun loadAdsForBlade(isCollapse: Boolean) {
        printConfigViewModel?.printAdsResultsResponse?.observe(viewLifecycleOwner, Observer {
            it?.let { adData ->
                hideProgressbar()
                if (adData.isNotEmpty()) {
                    viewBinding.rvAdsList?.visible()
                    // Four columns in landscape, two otherwise, matching onConfigurationChanged.
                    if (resources.configuration.orientation == ORIENTATION_LANDSCAPE) {
                        Timber.i("landscape")
                        viewBinding.rvAdsList.layoutManager = GridLayoutManager(requireContext(),4)
                    }else {
                        Timber.i("portrait")
                        viewBinding.rvAdsList.layoutManager = GridLayoutManager(requireContext(),2)
                    }
                    if (isCollapse)
                    collapseViews()
                    Timber.d("PrintAds :: Response adData : ${adData}")
                    printAdsAdapter.setAddsListItem(adData)
                } else {
                    // An empty list hides the grid and shows the no-result message in place of it.
                    viewBinding.rvAdsList?.gone()
                    viewBinding.tvInfo?.visible()
                    viewBinding.tvInfo?.text = getString(R.string.str_no_result_found)
                }
            }
        })
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Calls the view model's dismiss before saving; the shown date is stored under
        // "SELECT_DATE" only when it isn't empty.
        printConfigViewModel?.dismiss(requireContext())
        if (viewBinding.tvStartDate.text.isNotEmpty()) {
            Timber.i("${viewBinding.tvStartDate.text}   savetvStartDate")
            outState.putString("SELECT_DATE", viewBinding.tvStartDate.text.toString())
        }
    }

    /**
     * Brings back only the displayed date text; the server-format date and the view model's date
     * are left as they are.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (!savedInstanceState?.getString("SELECT_DATE")
                .isNullOrEmpty()
        ) {
            viewBinding.tvStartDate.text = savedInstanceState?.getString("SELECT_DATE")
            Timber.i("tvStartDate.text R ${viewBinding.tvStartDate.text} + ${printConfigViewModel?.selectedDate}")
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Any orientation other than landscape or portrait keeps the current layout manager.
        if (newConfig.orientation == ORIENTATION_LANDSCAPE) {
            Timber.i("landscape")
            viewBinding.rvAdsList.layoutManager = GridLayoutManager(requireContext(),4)
        }else if (newConfig.orientation == ORIENTATION_PORTRAIT) {
            Timber.i("portrait")
            viewBinding.rvAdsList.layoutManager = GridLayoutManager(requireContext(),2)
        }

    }
}
