package com.caltafen.beta.betabaselibrary.ui.marketplace

import com.caltafen.beta.betabaselibrary.model.netsuite.Product
import com.caltafen.beta.betabaselibrary.model.netsuite.ProductCollection
import com.caltafen.beta.betabaselibrary.model.netsuite.Vendor
import com.caltafen.beta.betabaselibrary.service.netsuite.NetSuiteService

/**
 * Navigation inside the marketplace, implemented by MarketplaceFragment and called by its screens
 * and cards. launchedFrom names the screen the navigation starts from (for analytics).
 */
interface MarketplaceFragmentChangeListener {
    fun onLanding()
    fun onMarketplaceBack()
    fun onVendor(vendor: Vendor, launchedFrom: String)
    fun onCart(launchedFrom: String)
    fun onCollection(collection: ProductCollection, vendor: Vendor, launchedFrom: String)
    fun onProductDetail(netsuiteProduct: Product, launchedFrom: String)
    fun onAllShops()
    fun isShowCartButton(): Boolean

    /** A campaign promoted this product. */
    fun onProductSelected(product: Product) {
        onProductDetail(product, "marketplace campaign")
    }

    /** A campaign promoted this collection: the answer of NetSuiteService.fetchCollectionById. */
    fun onCollectionSelected(collection: Any?) {
        val result = collection as NetSuiteService.CollectionResult
        onCollection(result.collection, result.vendor, "marketplace campaign")
    }

    /** A campaign promoted this vendor. */
    fun onVendorSelected(vendor: Vendor) {
        onVendor(vendor, "marketplace campaign")
    }
}
