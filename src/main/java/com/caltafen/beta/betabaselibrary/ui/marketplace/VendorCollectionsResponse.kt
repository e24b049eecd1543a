/*
 * Starts the second of two chained fetches for the vendor screen. After the vendor's collections
 * arrive, the vendor's products are requested and the collections are handed on with the vendor,
 * activity and fragment to VendorProductsResponse. On failure, the progress overlay on the
 * fragment is hidden on the UI thread.
 */
package com.caltafen.beta.betabaselibrary.ui.marketplace

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.caltafen.beta.betabaselibrary.model.netsuite.ProductCollection
import com.caltafen.beta.betabaselibrary.model.netsuite.Vendor
import com.caltafen.beta.betabaselibrary.service.netsuite.NetSuiteService

/**
 * A vendor's collections: once they are had, the vendor's products are fetched, and
 * VendorProductsResponse fills the vendor screen with both.
 */
class VendorCollectionsResponse(
    private val vendor: Vendor,
    private val activity: FragmentActivity,
    private val fragment: VendorFragment
) : NetSuiteService.NetSuiteResponse<List<ProductCollection>>() {

    override fun onCompleted(result: List<ProductCollection>) {
        // If the fragment has gone, the chain stops here and no products are requested.
        if (!fragment.isAdded) return
        // The collections already fetched travel with the products request, so both arrive at the
        // vendor screen together.
        NetSuiteService.fetchProductsByVendor(vendor.id, VendorProductsResponse(activity, fragment, result, vendor))
    }

    override fun onFailure(error: Exception) {
        super.onFailure(error)
        hideOverlay()
    }

    private fun hideOverlay() {
        // isAdded is checked on the calling thread, before the hide is posted to the UI thread.
        if (fragment.isAdded) {
            activity.runOnUiThread {
                // This class hides the overlay only on failure; a successful result leaves it as
                // it is.
                fragment.viewBinding.progressOverlay.progressOverlayView.visibility = View.GONE
            }
        }
    }
}
