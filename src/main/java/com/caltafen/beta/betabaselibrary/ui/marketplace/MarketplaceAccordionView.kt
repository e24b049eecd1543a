/*
 * Shows a two-section accordion, "LATEST PRODUCTS" and "SHOPS", where tapping a section's bar
 * closes every section and then opens the tapped one only if it was closed before, so at most one
 * section is open at a time. Each section fetches its data the first time it opens, shows a
 * progress indicator meanwhile, and keeps the result in latestProducts or featuredVendors for
 * later opens. The visible progress indicator also serves as the "still open and waiting" flag
 * that the fetch callback checks, and closeAll clears it. An overlay shown with any open section
 * closes everything when tapped, and marketplaceListener is passed on to the product adapter and
 * vendor cards and receives the all-shops tap.
 */
package com.caltafen.beta.betabaselibrary.ui.marketplace

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.databinding.LayoutMarketplaceAccordionBinding
import com.caltafen.beta.betabaselibrary.model.netsuite.Product
import com.caltafen.beta.betabaselibrary.model.netsuite.Vendor
import com.caltafen.beta.betabaselibrary.service.netsuite.NetSuiteService

class MarketplaceAccordionView : LinearLayout {
    internal lateinit var viewBinding: LayoutMarketplaceAccordionBinding
    private lateinit var adapter: RecyclerAdapter
    private lateinit var linearLayoutManager: LinearLayoutManager

    /**
     * Read as a property initializer, so it is set before any constructor body calls initialize,
     * which uses it for the list orientation and passes it to the adapter.
     */
    var isTablet = BetaBaseApplication.isTablet()

    var marketplaceListener: MarketplaceFragmentChangeListener? = null
    /**
     * An empty list means "not loaded", so a fetch that returns no items is repeated on the next
     * open of that section.
     */
    var featuredVendors: List<Vendor> = ArrayList()
    var latestProducts: List<Product> = ArrayList()

    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize(context)
    }

    private fun initialize(context: Context) {
        viewBinding =
            LayoutMarketplaceAccordionBinding.inflate(LayoutInflater.from(context), this, true)

        linearLayoutManager = LinearLayoutManager(context)
        // On tablets the products stack vertically; on phones they scroll sideways.
        linearLayoutManager.orientation = if (isTablet) RecyclerView.VERTICAL else RecyclerView.HORIZONTAL

        viewBinding.marketplaceLatestProductsList.layoutManager = linearLayoutManager

        viewBinding.marketplaceLatestProductsBar.textView!!.text = "LATEST PRODUCTS"
        viewBinding.marketplaceShopsBar.textView!!.text = "SHOPS"

        viewBinding.marketplaceLatestProductsBar.setOnClickListener {
            // Started before any visibility change so the open and close changes below are
            // animated together.
            TransitionManager.beginDelayedTransition(this)

            // Must be read before closeAll, which hides the list; tapping an already open section
            // therefore only closes it.
            val opening: Boolean = viewBinding.marketplaceLatestProductsList.visibility == GONE

            closeAll()

            if (opening) {
                viewBinding.accordionOutsideOverlay.visibility = VISIBLE

                if (latestProducts.isEmpty()) {
                    viewBinding.marketplaceLatestProductsProgress.visibility = VISIBLE

                    NetSuiteService.fetchLatestProducts(object : NetSuiteService.NetSuiteResponse<List<Product>>() {
                        override fun onCompleted(result: List<Product>) {
                            // The cache is set before switching threads, so it stays filled even
                            // if the section was closed meanwhile.
                            this@MarketplaceAccordionView.latestProducts = result

                            (context as Activity).runOnUiThread {
                                // The list is shown only if the section is still open and waiting.
                                val stillOpen = viewBinding.marketplaceLatestProductsProgress.visibility == VISIBLE
                                TransitionManager.beginDelayedTransition(this@MarketplaceAccordionView)
                                if (stillOpen)
                                    viewBinding.marketplaceLatestProductsList.visibility = VISIBLE
                                // Hidden whether or not the list was shown, so the waiting flag
                                // never outlives the response.
                                viewBinding.marketplaceLatestProductsProgress.visibility = GONE

                                // The adapter is rebuilt even when the section was closed, so the
                                // data is ready for the next open.
                                updateLatestProducts()
                            }
                        }
                    })
                } else {
                    // Rebuilds the adapter only when the list has no child views yet, for example
                    // when data was cached but never shown.
                    if (viewBinding.marketplaceLatestProductsList.childCount == 0)
                        updateLatestProducts()

                    viewBinding.marketplaceLatestProductsList.visibility = VISIBLE
                }
            }
        }

        viewBinding.marketplaceShopsBar.setOnClickListener {
            TransitionManager.beginDelayedTransition(this)

            val opening: Boolean = viewBinding.marketplaceShopsList.visibility == GONE

            closeAll()

            if (opening) {
                viewBinding.accordionOutsideOverlay.visibility = VISIBLE

                if (featuredVendors.isEmpty()) {
                    viewBinding.marketplaceShopsProgress.visibility = VISIBLE

                    NetSuiteService.fetchFeaturedVendors(object : NetSuiteService.NetSuiteResponse<List<Vendor>>() {
                        override fun onCompleted(result: List<Vendor>) {
                            this@MarketplaceAccordionView.featuredVendors = result

                            (context as Activity).runOnUiThread {
                                // The list is shown only if the section is still open and waiting.
                                val stillOpen = viewBinding.marketplaceShopsProgress.visibility == VISIBLE
                                TransitionManager.beginDelayedTransition(this@MarketplaceAccordionView)
                                if (stillOpen) {
                                    viewBinding.marketplaceShopsList.visibility = VISIBLE
                                    // The all-shops button appears and disappears together with
                                    // the shops list.
                                    viewBinding.allShopsButton.visibility = VISIBLE
                                }
                                viewBinding.marketplaceShopsProgress.visibility = GONE

                                updateShops()
                            }
                        }
                    })
                } else {
                    // Same rule as for products: cached vendors are turned into cards only if no
                    // cards exist yet.
                    if (viewBinding.marketplaceShopsList.childCount == 0)
                        updateShops()

                    viewBinding.marketplaceShopsList.visibility = VISIBLE
                    viewBinding.allShopsButton.visibility = VISIBLE
                }
            }
        }

        // The overlay is made visible whenever a section opens, so a tap outside the sections
        // closes whichever one is open.
        viewBinding.accordionOutsideOverlay.setOnClickListener {
            TransitionManager.beginDelayedTransition(this)
            closeAll()
        }

        viewBinding.allShopsButton.setOnClickListener {
            marketplaceListener?.onAllShops()
        }

        // Give the Shops bar the disabled brand color
        viewBinding.marketplaceShopsBar.getChildAt(0).background =
            ColorDrawable(context.getColor(R.color.brandColorDisabled))
    }

    /**
     * Each call makes a new adapter over the current latestProducts, replacing the old one.
     */
    internal fun updateLatestProducts() {
        adapter = RecyclerAdapter(latestProducts, context, marketplaceListener, isTablet)
        viewBinding.marketplaceLatestProductsList.adapter = adapter
    }

    internal fun updateShops() {
        // Cleared first so repeated calls replace the cards instead of adding duplicates.
        viewBinding.marketplaceShopsList.removeAllViews()

        // Only vendors after the first three get cards: with 5 vendors, indices 3 and 4 give 2
        // cards, and 3 or fewer give none.
        if (featuredVendors.size > 3) {
            for (vendor: Vendor in featuredVendors.subList(3, featuredVendors.size)) {
                val vendorView = VendorCardView(context, vendor, marketplaceListener)

                viewBinding.marketplaceShopsList.addView(vendorView)
                // The margins are set after addView, which gives the card its layout params; the
                // cast expects LinearLayout params.
                val margin: Int = resources.getDimensionPixelSize(R.dimen.margin_tiny)
                (vendorView.layoutParams as LayoutParams).setMargins(
                    margin,
                    margin,
                    margin,
                    margin
                )
            }
        }
    }

    /**
     * Hides both lists, both progress indicators, the overlay and the all-shops button.
     */
    private fun closeAll() {
        viewBinding.accordionOutsideOverlay.visibility = GONE
        viewBinding.marketplaceShopsList.visibility = GONE
        viewBinding.marketplaceLatestProductsList.visibility = GONE
        // Hiding the progress indicators is what makes a pending fetch callback leave its list
        // hidden.
        viewBinding.marketplaceShopsProgress.visibility = GONE
        viewBinding.marketplaceLatestProductsProgress.visibility = GONE
        viewBinding.allShopsButton.visibility = GONE
    }
}
