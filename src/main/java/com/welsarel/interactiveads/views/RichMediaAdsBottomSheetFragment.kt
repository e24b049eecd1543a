/*
 * Shows a grid of rich media ads in a bottom sheet, keeping only the ads flagged for the current
 * device type. onViewCreated sets the column count from the orientation, filters the ads into the
 * adapter, and switches between the grid and the empty-state text. onConfigurationChanged rebuilds
 * the grid's layout for the new orientation. A tap in the adapter comes back through
 * onRichMediaAdSelect.
 */
package com.welsarel.interactiveads.views

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import com.welsarel.interactiveads.adapter.RichMediaAdsListAdapter
import com.welsarel.interactiveads.data.RichMediaAd
import com.welsarel.interactiveads.databinding.FragmentInteractivePuzzlesBottomSheetBinding
import com.welsarel.interactiveads.listener.RichMediaAdSelectionListener

/**
 * Acts as its own selection listener, so a pick in the adapter is forwarded to listener and closes
 * the sheet. The defaults give the no-argument constructor the system uses to restore the sheet; a
 * restored sheet has no ads and shows its empty state.
 */
class RichMediaAdsBottomSheetFragment(private val richMediaAds: List<RichMediaAd>? = null, val baseUrl:String = "", val isTabletDeviceType:Boolean = false, val listener: RichMediaAdSelectionListener? = null) :
    BaseBottomSheetDialog(), RichMediaAdSelectionListener {
    /**
     * Set in onCreateView; onViewCreated and onConfigurationChanged both depend on it.
     */
    private lateinit var dataBinding: FragmentInteractivePuzzlesBottomSheetBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dataBinding = FragmentInteractivePuzzlesBottomSheetBinding.inflate(
            layoutInflater,
            container,
            false
        )
        return dataBinding.root
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Landscape gives four columns; portrait or any other value gives two.
        val orientation = resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dataBinding.rcvAdsList.layoutManager = GridLayoutManager(requireContext(), 4)
        } else {
            dataBinding.rcvAdsList.layoutManager = GridLayoutManager(requireContext(), 2)
        }

        // Without an activity no adapter is attached and the visibility from the layout file stays
        // as it is.
        activity?.let {
            val richMediaAdAdapter =
                RichMediaAdsListAdapter(it, this@RichMediaAdsBottomSheetFragment,baseUrl)
            richMediaAds?.apply {
                // Three cases show the empty text: a null list, an empty list, and a list in which
                // no ad matches the device type.
                if(this.isNotEmpty()){
                    dataBinding.txtEmptyAds.visibility = View.GONE
                    dataBinding.rcvAdsList.visibility = View.VISIBLE
                    // Keep only the ads meant for this device type
                    val richMediaAdsList:ArrayList<RichMediaAd> = arrayListOf()
                    // An ad flagged for both types appears on both, and one flagged for neither is
                    // never shown. For example, with three ads of which only one has tablet set, a
                    // tablet sees one item.
                    this.forEach { ad->
                        if(isTabletDeviceType){
                            if(ad.tablet){
                                richMediaAdsList.add(ad)
                            }
                        }else{
                            if(ad.mobile){
                                richMediaAdsList.add(ad)
                            }
                        }
                    }
                    // The items are filled in before the adapter is attached below.
                    richMediaAdAdapter.setItems(richMediaAdsList)
                    if (richMediaAdsList.isEmpty()) {
                        dataBinding.rcvAdsList.visibility = View.GONE
                        dataBinding.txtEmptyAds.visibility = View.VISIBLE
                    }
                } else{
                    dataBinding.rcvAdsList.visibility = View.GONE
                    dataBinding.txtEmptyAds.visibility = View.VISIBLE
                }
            } ?: run {
                dataBinding.rcvAdsList.visibility = View.GONE
                dataBinding.txtEmptyAds.visibility = View.VISIBLE
            }
            // The adapter is attached even when it holds no items.
            dataBinding.rcvAdsList.adapter = richMediaAdAdapter
        }
        dataBinding.ivClose.setOnClickListener { dismiss() }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A new layout manager replaces the old one, so the grid is laid out again with the new
        // column count.
        val orientation = newConfig.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dataBinding.rcvAdsList.layoutManager = GridLayoutManager(requireContext(), 4)
        } else {
            dataBinding.rcvAdsList.layoutManager = GridLayoutManager(requireContext(), 2)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(richMediaAds: List<RichMediaAd>?,baseUrl: String, isTabletDeviceType: Boolean,listener: RichMediaAdSelectionListener) =
            RichMediaAdsBottomSheetFragment(richMediaAds,baseUrl,isTabletDeviceType,listener).apply {
                // The arguments stay empty, so all state travels through the constructor and a
                // restored sheet has none of it.
                arguments = Bundle().apply {

                }
            }
    }

    /**
     * The listener hears about the pick before the sheet closes, and the sheet still closes when
     * there is no listener.
     */
    override fun onRichMediaAdSelect(richMediaAd: RichMediaAd) {
        listener?.onRichMediaAdSelect(richMediaAd)
        dismiss()
    }
}
