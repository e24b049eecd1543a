/*
 * Fills a VendorFragment once its products arrive. onCompleted switches to the activity's UI
 * thread and adds one card per collection and per product to the fragment's grids. It then hides
 * the progress overlay that the fragment showed. The collections and the vendor come in through
 * the constructor, so both sets of results are placed in one pass.
 */
package com.caltafen.beta.betabaselibrary.ui.marketplace

import android.transition.TransitionManager
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.caltafen.beta.betabaselibrary.model.netsuite.Product
import com.caltafen.beta.betabaselibrary.model.netsuite.ProductCollection
import com.caltafen.beta.betabaselibrary.model.netsuite.Vendor
import com.caltafen.beta.betabaselibrary.service.netsuite.NetSuiteService

class VendorProductsResponse (
    private val activity: FragmentActivity,
    private val fragment: VendorFragment,
    private val collections: List<ProductCollection>,
    private val vendor: Vendor
): NetSuiteService.NetSuiteResponse<List<Product>>() {
    override fun onCompleted(products: List<Product>) {
        activity.runOnUiThread {
            // If the fragment was removed while the request ran, its views are left untouched.
            if (!fragment.isAdded) return@runOnUiThread
            // Started before any view change, so the added cards and visibility switches animate
            // together.
            TransitionManager.beginDelayedTransition(fragment.viewBinding.vendorLayout)

            // With no collections, the collections heading and grid keep their layout visibility,
            // and only products are added.
            if (collections.isNotEmpty()) {
                for (collection in collections) {
                    // The parent fragment must implement MarketplaceFragmentChangeListener or the
                    // cast throws; each card is handed that listener.
                    fragment.viewBinding.collectionsGrid.addView(
                        ProductCollectionCardView(
                            fragment.requireContext(),
                            collection,
                            vendor,
                            fragment.parentFragment as MarketplaceFragmentChangeListener
                        )
                    )
                }
                fragment.viewBinding.collectionsTextView.visibility = View.VISIBLE
                fragment.viewBinding.collectionsGrid.visibility = View.VISIBLE
            }

            for (product in products) {
                fragment.viewBinding.productsGrid.addView(
                    ProductCardView(
                        fragment.requireContext(),
                        product,
                        fragment.parentFragment as MarketplaceFragmentChangeListener
                    )
                )
            }

            // The products heading is shown even when the product list is empty.
            fragment.viewBinding.productsTextView.visibility = View.VISIBLE
            fragment.viewBinding.collectionsGrid.requestLayout()
            fragment.viewBinding.productsGrid.requestLayout()
            // Hidden last, after every card has been added.
            fragment.viewBinding.progressOverlay.progressOverlayView.visibility = View.GONE
        }
    }
}
