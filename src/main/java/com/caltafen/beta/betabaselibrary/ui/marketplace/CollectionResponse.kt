/*
 * Handles the result of a collection fetch for the marketplace dialog. If the dialog is still
 * added, the loading overlay is dismissed and the dialog's fragment opens the collection screen. A
 * failure is logged and only dismisses the overlay.
 */
package com.caltafen.beta.betabaselibrary.ui.marketplace

import com.caltafen.beta.betabaselibrary.service.netsuite.NetSuiteService
import timber.log.Timber

/**
 * The answer to a payload's collectionId: the dialog opens the collection screen.
 */
class CollectionResponse(
    private val dialog: MarketplaceDialog
) : NetSuiteService.NetSuiteResponse<NetSuiteService.CollectionResult>() {

    override fun onCompleted(result: NetSuiteService.CollectionResult) {
        // A result that arrives after the dialog has gone is dropped.
        if (!dialog.isAdded) return
        dialog.dismissLoadingOverlay()
        dialog.fragment?.onCollection(
            result.collection, result.vendor, MarketplaceDialog.collectionScreenLaunchedFrom ?: "marketplace"
        )
    }

    override fun onFailure(error: Exception) {
        Timber.e(error, "CollectionResponse:: collection could not be had")
        if (dialog.isAdded) dialog.dismissLoadingOverlay()
    }
}
