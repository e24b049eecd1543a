/*
 * Displays a NetSuite item taken from the fragment arguments and looks up the matching Shopify
 * product in the background so that it can go into the shared cart. The page fills in from the
 * NetSuite values at once while a progress overlay covers it. A successful lookup sets the vendor
 * and enables the add button only if the product has variants. A failed lookup shows an
 * unavailable message. Adding puts the product's first variant into the cart held by
 * ShopifyService.
 */
package com.caltafen.beta.betabaselibrary.ui.shopify

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.databinding.FragmentShopifyProductDetailsBinding
import com.caltafen.beta.betabaselibrary.model.shopify.Product
import com.caltafen.beta.betabaselibrary.service.FirebaseAnalyticsService
import com.caltafen.beta.betabaselibrary.service.netsuite.NetSuiteService
import com.caltafen.beta.betabaselibrary.service.shopify.ShopifyService
import com.caltafen.beta.betabaselibrary.ui.marketplace.MarketplaceSubFragment
import com.caltafen.beta.betabaselibrary.util.BetaImageUtils
import java.text.NumberFormat
import com.caltafen.beta.betabaselibrary.model.netsuite.Product as NetSuiteProduct

/**
 * A product's page: picture, name, vendor, price and description of the NetSuite item, and an
 * "Add to cart" button that becomes active once the shop's form of the product (its variant) is
 * had.
 */
class ShopifyProductDetailsFragment : MarketplaceSubFragment() {

    private lateinit var viewBinding: FragmentShopifyProductDetailsBinding
    /**
     * Read from the arguments in onCreateView, so it survives recreation, unlike
     * screenLaunchedFrom; onStart relies on it being set by then.
     */
    private lateinit var netSuiteProduct: NetSuiteProduct
    /**
     * Null until the lookup completes; addToCart does nothing while it is null.
     */
    private var shopifyProduct: Product? = null

    /** Where the page was opened from (analytics); not kept when the fragment is recreated. */
    var screenLaunchedFrom: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentShopifyProductDetailsBinding.inflate(inflater, container, false)
        netSuiteProduct = requireArguments().getParcelable(ARG_NETSUITE_PRODUCT)!!
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val values = netSuiteProduct.values
        viewBinding.productTitle.text = values.storedisplayname
        // Formats baseprice as currency when it parses as a number, e.g. "12.5" becomes $12.50 in
        // a US locale; otherwise the raw string is shown.
        viewBinding.productPrice.text = values.baseprice.toBigDecimalOrNull()
            ?.let { NumberFormat.getCurrencyInstance().format(it) } ?: values.baseprice
        // Falls back to the featured description when the store description is empty; either is
        // rendered as compact HTML.
        val description = values.storedescription.ifEmpty { values.featureddescription }
        viewBinding.productDescription.text = Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT)
        if (values.storedisplayimage.isNotEmpty()) {
            // Only the first stored image is shown, with its path turned into a full URL first.
            BetaImageUtils.loadGlide(context, NetSuiteService.buildFullImageUrl(values.storedisplayimage[0].text))
                .fitCenter()
                .placeholder(R.drawable.product_placeholder_3x)
                .into(viewBinding.productImage)
        }

        // Stays disabled until the lookup returns a product with at least one variant.
        viewBinding.addToCartButton.isEnabled = false
        viewBinding.addToCartButton.setOnClickListener { addToCart() }

        viewBinding.progressOverlay.progressOverlayView.visibility = View.VISIBLE
        NetSuiteService.fetchShopifyProductFromNetsuiteProduct(
            netSuiteProduct.id,
            object : NetSuiteService.NetSuiteResponse<Product>() {
                override fun onCompleted(result: Product) {
                    // The answer may arrive after the view is destroyed; returning here keeps the
                    // callback away from the stale binding.
                    if (this@ShopifyProductDetailsFragment.view == null) return
                    shopifyProduct = result
                    viewBinding.progressOverlay.progressOverlayView.visibility = View.GONE
                    viewBinding.productVendor.text = result.vendor
                    // Null or empty variants keep the button disabled, since addToCart would find
                    // nothing to add.
                    viewBinding.addToCartButton.isEnabled = !result.variants.isNullOrEmpty()
                }

                override fun onFailure(error: Exception) {
                    // The base handling runs first, whether or not the view still exists.
                    super.onFailure(error)
                    if (this@ShopifyProductDetailsFragment.view == null) return
                    viewBinding.progressOverlay.progressOverlayView.visibility = View.GONE
                    viewBinding.productStatusText.text = getString(R.string.marketplace_product_unavailable)
                    viewBinding.productStatusText.visibility = View.VISIBLE
                }
            }
        )
    }

    override fun onStart() {
        super.onStart()
        val params = Bundle()
        params.putString("item_id", netSuiteProduct.id)
        // Truncates the name to its first 100 characters for the analytics parameter.
        params.putString("item_name", netSuiteProduct.values.storedisplayname.take(100))
        params.putString("from", screenLaunchedFrom)
        FirebaseAnalyticsService.logEvent("view_item", params)
    }

    private fun addToCart() {
        val product = shopifyProduct ?: return
        // Always adds the first variant, and passes the product's whole variant list along to
        // toCartItem.
        val variant = product.variants?.firstOrNull() ?: return
        ShopifyService.getInstance().cart.add(variant.toCartItem(product.variants))
        viewBinding.productStatusText.text = getString(R.string.marketplace_added_to_cart)
        viewBinding.productStatusText.visibility = View.VISIBLE
    }

    companion object {
        private const val ARG_NETSUITE_PRODUCT = "netsuite_product"

        /** The page of a NetSuite item, opened from launchedFrom. */
        @JvmStatic
        fun newInstanceFromNetSuiteProduct(product: NetSuiteProduct, launchedFrom: String): ShopifyProductDetailsFragment {
            val fragment = ShopifyProductDetailsFragment()
            fragment.screenLaunchedFrom = launchedFrom
            // The item goes into the arguments Bundle, which is restored on recreation;
            // screenLaunchedFrom is a plain field and is not.
            fragment.arguments = Bundle().apply {
                putParcelable(ARG_NETSUITE_PRODUCT, product)
            }
            return fragment
        }
    }
}
