package com.caltafen.beta.betabaselibrary.ui.marketplace

import com.caltafen.beta.betabaselibrary.model.netsuite.Vendor
import com.caltafen.beta.betabaselibrary.service.netsuite.NetSuiteService
import timber.log.Timber

/**
 * The answer to a payload's vendorId: the dialog opens the vendor screen (this fetch shows no
 * loading overlay).
 */
class VendorResponse(
    private val dialog: MarketplaceDialog
) : NetSuiteService.NetSuiteResponse<Vendor>() {

    override fun onCompleted(result: Vendor) {
        if (!dialog.isAdded) return
        dialog.fragment?.onVendor(result, MarketplaceDialog.vendorScreenLaunchedFrom ?: "marketplace")
    }

    override fun onFailure(error: Exception) {
        Timber.e(error, "VendorResponse:: vendor could not be had")
    }
}
