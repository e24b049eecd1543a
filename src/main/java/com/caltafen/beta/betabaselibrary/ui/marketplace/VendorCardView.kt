/*
 * Builds a clickable vendor card that shows the vendor's name and logo. Each constructor inflates
 * the layout through init, and those that take a vendor then call updateVendor. Because
 * updateVendor is public, a card can be refilled with another vendor later. A click passes the
 * current vendor and the source "marketplace" to the listener, which is read at click time.
 */
package com.caltafen.beta.betabaselibrary.ui.marketplace

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.databinding.LayoutVendorCardBinding
import com.caltafen.beta.betabaselibrary.model.netsuite.Vendor
import com.caltafen.beta.betabaselibrary.service.netsuite.NetSuiteService
import com.caltafen.beta.betabaselibrary.util.BetaImageUtils

/**
 * Show a card for a [Vendor].
 */
class VendorCardView : ConstraintLayout {
    public var marketplaceListener: MarketplaceFragmentChangeListener? = null
    lateinit var vendor: Vendor

    private lateinit var viewBinding: LayoutVendorCardBinding

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    constructor(context: Context, vendor: Vendor) :
            super(context) {
        init(context)
        updateVendor(vendor)
    }

    constructor(
        context: Context,
        vendor: Vendor,
        marketplaceListener: MarketplaceFragmentChangeListener?
    ) :
            super(context) {
        init(context)
        updateVendor(vendor)
        this.marketplaceListener = marketplaceListener
    }

    /**
     * Initialize the UI.
     */
    private fun init(context: Context) {
        viewBinding = LayoutVendorCardBinding.inflate(LayoutInflater.from(context), this, true)

        // The vendor is read only when a listener is set, so the vendor must be assigned by the
        // time a listener receives a click.
        setOnClickListener { marketplaceListener?.onVendor(vendor, "marketplace") }
    }

    /**
     * Reset the UI for the specified vendor.
     */
    fun updateVendor(vendor: Vendor) {
        // Stored before the views change, so a click reports the vendor currently shown.
        this.vendor = vendor

        viewBinding.vendorName.text = vendor.values.name

        // Takes the first logo entry, so the vendor needs at least one. The placeholder shows
        // until the image loads.
        BetaImageUtils.loadGlide(
            context,
            NetSuiteService.buildFullImageUrl(vendor.values.custrecordimagelogo[0].text)
        )
            .centerInside()
            .placeholder(R.drawable.product_placeholder_3x)
            .into(viewBinding.vendorImage)
    }
}
