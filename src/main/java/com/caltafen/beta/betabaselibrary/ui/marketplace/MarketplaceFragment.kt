/*
 * Hosts the marketplace screens in one child container and swaps them as the user moves between
 * the landing, shops, vendors, collections, product details and the cart. newInstance stores the
 * start action and the header flags as arguments. onCreateView reads them back and runs the
 * matching navigation, and onViewCreated then shows or hides the header. Each navigation method
 * reports to the hosting BetaBaseMainActivity, replaces the child fragment and pushes a back-stack
 * entry, so back steps one screen at a time. isOnLanding and isOnCart tell which screen is current
 * from the type of the fragment in the container.
 */
package com.caltafen.beta.betabaselibrary.ui.marketplace

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.caltafen.beta.betabaselibrary.BetaBaseMainActivity
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.databinding.FragmentMarketplaceBinding
import com.caltafen.beta.betabaselibrary.model.netsuite.Product
import com.caltafen.beta.betabaselibrary.model.netsuite.ProductCollection
import com.caltafen.beta.betabaselibrary.model.netsuite.Vendor
import com.caltafen.beta.betabaselibrary.ui.shopify.CheckoutFragment
import com.caltafen.beta.betabaselibrary.ui.shopify.ShopifyProductDetailsFragment

/**
 * Child screens call the MarketplaceFragmentChangeListener methods here to navigate. onLanding,
 * onVendor, onCart, onCollection, onProductDetail and onAllShops cast the context to
 * BetaBaseMainActivity, so the fragment must be attached to that activity.
 */
class MarketplaceFragment() : Fragment(), MarketplaceFragmentChangeListener {
    private lateinit var viewBinding: FragmentMarketplaceBinding

    companion object {
        /**
         * Start actions for newInstance. onCreateView shows the landing for ACTION_LANDING and the
         * landing, then the cart, for ACTION_CART. It runs nothing for ACTION_NONE or any other
         * value.
         */
        const val ACTION_NONE = -1
        const val ACTION_LANDING = 0
        const val ACTION_CART = 1

        /**
         * Name of the landing's back-stack entry; every other screen is pushed unnamed.
         */
        private const val BACKSTACK_LANDING_TAG = "Marketplace"
        private const val BACKSTACK_COLLECTION_TAG_PREFIX = "BACKSTACK_COLLECTION_TAG_"
        private const val BACKSTACK_VENDOR_TAG_PREFIX = "BACKSTACK_VENDOR_TAG_"

        /**
         * With the defaults the marketplace has no header, and isShowCartButton reports true.
         */
        fun newInstance(
            action: Int,
            showCartButtonOutsideHeader: Boolean = true,
            showHeader: Boolean = false
        ): MarketplaceFragment {
            val newMarketplaceFragment = MarketplaceFragment()
            val arguments = Bundle()
            // These keys must match the ones onCreateView reads back.
            arguments.putInt("action", action)
            arguments.putBoolean("showCartButton", showCartButtonOutsideHeader)
            arguments.putBoolean("showHeader", showHeader)
            newMarketplaceFragment.arguments = arguments

            return newMarketplaceFragment
        }
    }

    var rootState: Int = -1
    var showCartButton = true
    var showHeader = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBinding = FragmentMarketplaceBinding.inflate(layoutInflater, container, false)

        // With no arguments this block is skipped: no screen is added, showCartButton stays true
        // and showHeader stays false.
        arguments?.apply {
            when (getInt("action", ACTION_LANDING)) {
                ACTION_LANDING ->  {
                    onLanding()
                }
                ACTION_CART ->  {
                    // The landing is committed first so that going back from the cart returns to
                    // it.
                    onLanding()
                    onCart("marketplace")
                }
            }

            // Read after the navigation calls but before onViewCreated, which is the first place
            // showHeader is used.
            showCartButton = getBoolean("showCartButton", true)
            showHeader = getBoolean("showHeader", false)
        }

        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.marketplaceHeader.visibility =
            if (showHeader) View.VISIBLE else View.GONE

        // The header cart button is shown and wired only when the header is visible. Its click
        // opens the cart with the header as the launch source.
        if (showHeader) {
            viewBinding.headerCartButton.visibility = View.VISIBLE
            viewBinding.headerCartButton.setOnClickListener { onCart("Mobile Marketplace Header") }
        }
    }

    /**
     * Resets to the landing by clearing the child back stack and adding a fresh landing entry.
     */
    override fun onLanding() {
        (context as BetaBaseMainActivity).onMarketplaceNavChange(false)

        val transaction = childFragmentManager.beginTransaction()

        // An empty container gets the slide_in_left pair, and an occupied one gets the
        // slide_in_right pair. Only enter and exit animations are set here, so popping this entry
        // plays none.
        if (childFragmentManager.findFragmentById(R.id.marketplace_child_fragment_container) == null) {
            transaction.setCustomAnimations(
                R.anim.slide_in_left,
                R.anim.slide_out_left,
            )
        } else {
            transaction.setCustomAnimations(
                R.anim.slide_in_right,
                R.anim.slide_out_right,
            )
        }

        // The count is read once. Each popBackStack call queues one pop, so n entries need n
        // calls, and all of them are queued before the landing transaction.
        val backStackEntryCount = childFragmentManager.backStackEntryCount
        for (i in 0 until backStackEntryCount) {
            childFragmentManager.popBackStack()
        }

        // This uses add, not replace, because the queued pops have already removed every earlier
        // screen. The landing then ends up as the only entry.
        transaction
            .add(R.id.marketplace_child_fragment_container, MarketplaceLandingFragment.newInstance())
            .setBreadCrumbTitle("Marketplace")
            .addToBackStack(BACKSTACK_LANDING_TAG)
            .commit()
    }

    /**
     * Undoes exactly one pushed screen, because every navigation method pushes one entry.
     */
    override fun onMarketplaceBack() {
        childFragmentManager.popBackStack()
    }

    override fun onVendor(vendor: Vendor, launchedFrom: String) {
        (context as BetaBaseMainActivity).onMarketplaceNavChange(false)

        // Four animations are set: enter and exit, then the pair played when this entry is popped.
        // The unnamed entry lets onMarketplaceBack undo just this replace.
        childFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_left,
                R.anim.slide_out_left,
                R.anim.slide_in_right,
                R.anim.slide_out_right
            )
            .replace(
                R.id.marketplace_child_fragment_container,
                VendorFragment.newInstance(vendor, launchedFrom)
            )
            .setBreadCrumbTitle("All Products")
            .addToBackStack(null)
            .commit()
    }

    /**
     * This is the only method that passes true to onMarketplaceNavChange, and it does so after
     * queuing the commit rather than before.
     */
    override fun onCart(launchedFrom: String) {
        childFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_left,
                R.anim.slide_out_left,
                R.anim.slide_in_right,
                R.anim.slide_out_right
            )
            .replace(
                R.id.marketplace_child_fragment_container,
                CheckoutFragment.newInstance(null, null, launchedFrom)
            )
            .setBreadCrumbTitle("Cart")
            .addToBackStack(null)
            .commit()

        (context as BetaBaseMainActivity).onMarketplaceNavChange(true)
    }

    /**
     * The breadcrumb title comes from collection.values.name, and the vendor is passed on to the
     * collection screen.
     */
    override fun onCollection(collection: ProductCollection, vendor: Vendor, launchedFrom: String) {
        (context as BetaBaseMainActivity).onMarketplaceNavChange(false)

        childFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_left,
                R.anim.slide_out_left,
                R.anim.slide_in_right,
                R.anim.slide_out_right
            )
            .replace(
                R.id.marketplace_child_fragment_container,
                ProductCollectionFragment.newInstance(collection, vendor, launchedFrom)
            )
            .setBreadCrumbTitle(collection.values.name)
            .addToBackStack(null)
            .commit()
    }

    /**
     * The breadcrumb title is the product's storedisplayname, the same text ProductCardView shows
     * as the product name.
     */
    override fun onProductDetail(netsuiteProduct: Product, launchedFrom: String) {
        (context as BetaBaseMainActivity).onMarketplaceNavChange(false)

        childFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_left,
                R.anim.slide_out_left,
                R.anim.slide_in_right,
                R.anim.slide_out_right
            )
            .replace(
                R.id.marketplace_child_fragment_container,
                ShopifyProductDetailsFragment.newInstanceFromNetSuiteProduct(
                    netsuiteProduct,
                    launchedFrom
                )
            )
            .setBreadCrumbTitle(netsuiteProduct.values.storedisplayname)
            .addToBackStack(null)
            .commit()
    }

    override fun onAllShops() {
        (context as BetaBaseMainActivity).onMarketplaceNavChange(false)

        childFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_left,
                R.anim.slide_out_left,
                R.anim.slide_in_right,
                R.anim.slide_out_right
            )
            .replace(
                R.id.marketplace_child_fragment_container,
                AllShopsFragment.newInstance()
            )
            .setBreadCrumbTitle("All Shops")
            .addToBackStack(null)
            .commit()
    }

    fun isOnLanding(): Boolean {
        // A fragment that is not added reports false before its child manager is queried.
        if (!isAdded) return false

        return childFragmentManager
            .findFragmentById(R.id.marketplace_child_fragment_container) is MarketplaceLandingFragment
    }

    /**
     * True only while a CheckoutFragment fills the container, as after onCart or ACTION_CART.
     */
    fun isOnCart(): Boolean {
        return childFragmentManager
            .findFragmentById(R.id.marketplace_child_fragment_container) is CheckoutFragment
    }

    /**
     * Child screens read this. It holds the showCartButton argument, which is true when the
     * argument is absent.
     */
    override fun isShowCartButton(): Boolean {
        return showCartButton
    }
}
