/*
 * Puts the fetched product's first variant into the shared cart, then opens the cart screen in the
 * dialog's fragment. The cart is changed before the dialog is checked, so the item is added even
 * when the dialog has closed. A failure logs the product id and the buy data and only dismisses
 * the overlay.
 */
package com.caltafen.beta.betabaselibrary.ui.marketplace

import com.caltafen.beta.betabaselibrary.model.shopify.Product
import com.caltafen.beta.betabaselibrary.service.netsuite.NetSuiteService
import com.caltafen.beta.betabaselibrary.service.shopify.ShopifyService
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import timber.log.Timber

/**
 * The answer to a "buy" payload's productId: the product's first variant goes into the cart and
 * the dialog opens the cart.
 */
class MarketplaceProductCallback(
    private val dialog: MarketplaceDialog,
    private val buyData: JsonObject,
    private val productId: JsonElement
) : NetSuiteService.NetSuiteResponse<Product>() {

    override fun onCompleted(result: Product) {
        // Null or empty variants both give null, so the product is logged and not added.
        val variant = result.variants?.firstOrNull()
        if (variant == null) {
            Timber.e("MarketplaceProductCallback:: product %s has no variant to buy (buy data %s)", productId, buyData)
        } else {
            ShopifyService.getInstance().cart.add(variant.toCartItem(result.variants))
        }
        // Only the UI steps depend on the dialog being added; the cart change above does not.
        if (!dialog.isAdded) return
        dialog.dismissLoadingOverlay()
        // The cart opens even when no variant was added, with "marketplace" as the origin when
        // none was recorded.
        dialog.fragment?.onCart(MarketplaceDialog.checkoutScreenLaunchedFrom ?: "marketplace")
    }

    override fun onFailure(error: Exception) {
        Timber.e(error, "MarketplaceProductCallback:: product %s could not be had (buy data %s)", productId, buyData)
        if (dialog.isAdded) dialog.dismissLoadingOverlay()
    }
}
