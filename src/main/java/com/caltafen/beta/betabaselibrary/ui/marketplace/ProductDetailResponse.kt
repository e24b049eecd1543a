/*
 * Handles the result of a product fetch for a product-detail link. If the dialog is still added,
 * the loading overlay is dismissed and the product detail screen opens. A failure logs the
 * requested id and only dismisses the overlay.
 */
package com.caltafen.beta.betabaselibrary.ui.marketplace

import com.caltafen.beta.betabaselibrary.model.netsuite.Product
import com.caltafen.beta.betabaselibrary.service.netsuite.NetSuiteService
import com.google.gson.JsonElement
import timber.log.Timber

/**
 * The answer to a payload's productDetailId: the dialog opens the product's detail screen.
 */
class ProductDetailResponse(
    private val dialog: MarketplaceDialog,
    private val productDetailId: JsonElement
) : NetSuiteService.NetSuiteResponse<Product>() {

    override fun onCompleted(result: Product) {
        // A late result after the dialog has gone is dropped, and the overlay is left alone.
        if (!dialog.isAdded) return
        dialog.dismissLoadingOverlay()
        dialog.fragment?.onProductDetail(result, MarketplaceDialog.productScreenLaunchedFrom ?: "marketplace")
    }

    override fun onFailure(error: Exception) {
        Timber.e(error, "ProductDetailResponse:: product %s could not be had", productDetailId)
        // The overlay is dismissed only while the dialog is still added.
        if (dialog.isAdded) dialog.dismissLoadingOverlay()
    }
}
