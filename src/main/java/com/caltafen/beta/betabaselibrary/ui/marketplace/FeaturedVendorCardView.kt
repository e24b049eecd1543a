/*
 * Card that shows a vendor's name and background image and reports taps on itself. Every
 * constructor calls init, which inflates the layout into this view and installs the click handler.
 * The constructors that take a vendor then call updateVendor, which stores the vendor and binds
 * the name and image. A tap passes the stored vendor with the source string "marketplace" to
 * marketplaceListener, and does nothing while no listener is set.
 */
package com.caltafen.beta.betabaselibrary.ui.marketplace

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.databinding.LayoutFeaturedVendorCardBinding
import com.caltafen.beta.betabaselibrary.model.netsuite.NetSuiteString
import com.caltafen.beta.betabaselibrary.model.netsuite.Vendor
import com.caltafen.beta.betabaselibrary.service.netsuite.NetSuiteService
import com.caltafen.beta.betabaselibrary.util.BetaImageUtils

class FeaturedVendorCardView : ConstraintLayout {

    private lateinit var viewBinding: LayoutFeaturedVendorCardBinding

    lateinit var vendor: Vendor
    var marketplaceListener: MarketplaceFragmentChangeListener? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        init(context)
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        init(context)
    }

    constructor(context: Context, vendor: Vendor) : super(context) {
        init(context)
        updateVendor(vendor)
    }

    constructor(
        context: Context,
        vendor: Vendor,
        marketplaceListener: MarketplaceFragmentChangeListener
    ) : super(context) {
        init(context)
        updateVendor(vendor)

        this.marketplaceListener = marketplaceListener
    }

    private fun init(context: Context) {
        viewBinding = LayoutFeaturedVendorCardBinding.inflate(LayoutInflater.from(context), this, true)

        // A tap before updateVendor has run fails, because vendor is lateinit and still unset.
        setOnClickListener {
            marketplaceListener?.onVendor(vendor, "marketplace")
        }
    }

    fun updateVendor(vendor: Vendor) {
        this.vendor = vendor

        viewBinding.vendorName.text = vendor.values.name

        // Uses only the first background entry, which must be a NetSuiteString; an empty list or
        // an entry of another type throws. The placeholder shows until the center-cropped image
        // has loaded.
        BetaImageUtils.loadGlide(context, NetSuiteService.buildFullImageUrl((vendor.values.custrecordimagebackground[0] as NetSuiteString).text))
            .centerCrop()
            .placeholder(R.drawable.collection_placeholder_3x)
            .into(viewBinding.vendorImage)
    }
}
