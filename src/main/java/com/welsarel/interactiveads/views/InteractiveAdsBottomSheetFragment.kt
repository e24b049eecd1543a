package com.welsarel.interactiveads.views

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.welsarel.interactiveads.adapter.InteractiveAdsListAdapter
import com.welsarel.interactiveads.data.RichMediaAd
import com.welsarel.interactiveads.databinding.FragmentInteractiveAdsBottomSheetBinding
import com.welsarel.interactiveads.listener.RichMediaAdSelectionListener

/**
 * This class represents the BottomSheet for displaying list of Rich Media Ads.
 *
 * @property interactiveAds List of ads to display.
 * @property baseUrl Base url passed to the list adapter.
 * @property isTabletDeviceType Whether only tablet ads (true) or only mobile ads (false) are shown.
 * @property listener A listener to get item click actions and perform accordingly.
 *
 * The defaults give the no-argument constructor the system uses to restore the sheet; a restored
 * sheet has no ads and shows its empty state.
 */
class InteractiveAdsBottomSheetFragment(
    private val interactiveAds: List<RichMediaAd>? = null,
    val baseUrl: String = "",
    val isTabletDeviceType: Boolean = false,
    val listener: RichMediaAdSelectionListener? = null
) : BaseBottomSheetDialog(), RichMediaAdSelectionListener {


    companion object {

        /**
         * Instantiates a [InteractiveAdsBottomSheetFragment].
         *
         * @param interactiveAds List of ads to display.
         * @param baseUrl Base url passed to the list adapter.
         * @param isTabletDeviceType Whether only tablet ads (true) or only mobile ads (false) are shown.
         * @param listener A listener to get item click actions and perform accordingly.
         */
        @JvmStatic
        fun newInstance(
            interactiveAds: List<RichMediaAd>?,
            baseUrl: String,
            isTabletDeviceType: Boolean,
            listener: RichMediaAdSelectionListener
        ) = InteractiveAdsBottomSheetFragment(interactiveAds, baseUrl, isTabletDeviceType, listener)
            .apply {
                // The bundle stays empty. Ads, base URL, device type and listener are held only in
                // constructor fields, so a restored sheet has none of them.
                arguments = Bundle()
            }
    }

    private lateinit var dataBinding: FragmentInteractiveAdsBottomSheetBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    // On view creation of [InteractiveAdsBottomSheetFragment].
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dataBinding = FragmentInteractiveAdsBottomSheetBinding.inflate(layoutInflater, container, false)
        return dataBinding.root
    }

    // On view has created initially [InteractiveAdsBottomSheetFragment].
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val orientation = this.resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Four grid columns in landscape and two in portrait. onConfigurationChanged applies
            // the same spans on rotation.
            dataBinding.rcvAdsList.layoutManager = GridLayoutManager(requireContext(),4)
        } else {
            dataBinding.rcvAdsList.layoutManager = GridLayoutManager(requireContext(),2)

        }
        (activity)?.let { activity ->
            val interactiveAdsListAdapter =
                InteractiveAdsListAdapter(activity, this, baseUrl)
            // A null list and an empty list both hide the grid and show the empty-ads text.
            if (interactiveAds != null) {
                if (interactiveAds.isNotEmpty()) {
                    dataBinding.txtEmptyAds.visibility = android.view.View.GONE
                    dataBinding.rcvAdsList.visibility = android.view.View.VISIBLE
                    // Tablet mode keeps only ads flagged tablet, and mobile mode keeps only ads
                    // flagged mobile. An ad flagged as both appears in either mode. If no ad
                    // matches, the grid is hidden and the empty text is shown.
                    val adList = arrayListOf<RichMediaAd>()
                    for (ad in interactiveAds) {
                        if (isTabletDeviceType) {
                            if (ad.tablet) {
                                adList.add(ad)
                            }
                        } else if (ad.mobile) {
                            adList.add(ad)
                        }
                    }
                    interactiveAdsListAdapter.setItems(adList)
                    if (adList.isEmpty()) {
                        dataBinding.rcvAdsList.visibility = android.view.View.GONE
                        dataBinding.txtEmptyAds.visibility = android.view.View.VISIBLE
                    }
                } else {
                    dataBinding.rcvAdsList.visibility = android.view.View.GONE
                    dataBinding.txtEmptyAds.visibility = android.view.View.VISIBLE
                }
            } else {
                dataBinding.rcvAdsList.visibility = android.view.View.GONE
                dataBinding.txtEmptyAds.visibility = android.view.View.VISIBLE
            }
            // The adapter is attached in every branch, even while the grid is hidden.
            dataBinding.rcvAdsList.adapter = interactiveAdsListAdapter
        }

        dataBinding.ivClose.setOnClickListener {
            this@InteractiveAdsBottomSheetFragment.dismiss()
        }
    }

    /**
     * Here on screen rotation events can be handled.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A new layout manager is built on each change, with the same 4 or 2 spans used at
        // creation.
        val orientation = newConfig.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dataBinding.rcvAdsList.layoutManager = GridLayoutManager(requireContext(),4)
        } else {
            dataBinding.rcvAdsList.layoutManager = GridLayoutManager(requireContext(),2)
        }
    }

    // On click action of the list of ads.
    override fun onRichMediaAdSelect(richMediaAd: RichMediaAd) {
        // The caller is notified before the sheet is dismissed, so each selection also closes the
        // sheet.
        listener?.onRichMediaAdSelect(richMediaAd)
        dismiss()
    }
}
