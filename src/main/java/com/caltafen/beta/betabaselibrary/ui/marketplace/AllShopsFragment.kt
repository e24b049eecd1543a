/*
 * Shows each vendor returned by NetSuiteService as a card in a grid. onCreateView inflates the
 * binding that onViewCreated then uses. onViewCreated empties the grid, requests a delayed layout
 * transition on the root, and starts an asynchronous vendor fetch. When the fetch completes, the
 * result is posted to the UI thread and one VendorCardView is added per vendor, each reporting
 * taps to the parent fragment.
 */
package com.caltafen.beta.betabaselibrary.ui.marketplace

import android.app.Activity
import android.os.Bundle
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.caltafen.beta.betabaselibrary.databinding.FragmentAllShopsBinding
import com.caltafen.beta.betabaselibrary.model.netsuite.Vendor
import com.caltafen.beta.betabaselibrary.service.netsuite.NetSuiteService

class AllShopsFragment : MarketplaceSubFragment() {

    private lateinit var viewBinding: FragmentAllShopsBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBinding = FragmentAllShopsBinding.inflate(layoutInflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts from an empty grid so that only the fetched cards appear in it.
        viewBinding.shopsGrid.removeAllViews()

        TransitionManager.beginDelayedTransition(view as ViewGroup)

        NetSuiteService.fetchVendors(object : NetSuiteService.NetSuiteResponse<List<Vendor>>() {
            override fun onCompleted(result: List<Vendor>) {
                // The fragment may have been detached before the vendors arrived
                (this@AllShopsFragment.context as? Activity)?.runOnUiThread {
                    for (vendor in result) {
                        // Skips the card when the fragment no longer has a context. The parent
                        // fragment must implement MarketplaceFragmentChangeListener, or the cast
                        // throws.
                        context?.let { context ->
                            val view: VendorCardView = VendorCardView(
                                context,
                                vendor,
                                parentFragment as MarketplaceFragmentChangeListener
                            )
                            viewBinding.shopsGrid.addView(view)
                        }
                    }
                }
            }
        })
    }

    companion object {
        fun newInstance(): AllShopsFragment {
            return AllShopsFragment()
        }
    }
}
