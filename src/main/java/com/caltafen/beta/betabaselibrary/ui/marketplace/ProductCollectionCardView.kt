/*
 * Builds a clickable card for a product collection inside a ConstraintLayout. Every constructor
 * calls init, which inflates the layout into this view and installs the click handler. The
 * constructors that take a collection and vendor then call updateProductCollection, which stores
 * them, shows the name and loads the first collection image. A click passes the stored collection
 * and vendor to the marketplace listener with the source "marketplace", so those fields must be
 * set before a click reaches a non-null listener.
 */
package com.caltafen.beta.betabaselibrary.ui.marketplace

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.databinding.LayoutProductCollectionCardBinding
import com.caltafen.beta.betabaselibrary.model.netsuite.ProductCollection
import com.caltafen.beta.betabaselibrary.model.netsuite.Vendor
import com.caltafen.beta.betabaselibrary.service.netsuite.NetSuiteService
import com.caltafen.beta.betabaselibrary.util.BetaImageUtils
import java.util.Calendar

/**
 * Show a card for a [ProductCollection].
 */
class ProductCollectionCardView : ConstraintLayout {
    /**
     * The click handler reads this field on each click instead of capturing it in init, so a
     * listener assigned after construction still receives clicks, as in the four-argument
     * constructor.
     */
    public var marketplaceListener: MarketplaceFragmentChangeListener? = null
    lateinit var collection: ProductCollection
    lateinit var vendor: Vendor

    private lateinit var viewBinding: LayoutProductCollectionCardBinding

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    constructor(context: Context, collection: ProductCollection, vendor: com.caltafen.beta.betabaselibrary.model.netsuite.Vendor) : super(
        context
    ) {
        init(context)
        updateProductCollection(collection, vendor)
    }

    constructor(
        context: Context,
        collection: ProductCollection,
        vendor: com.caltafen.beta.betabaselibrary.model.netsuite.Vendor,
        marketplaceListener: MarketplaceFragmentChangeListener?
    ) :
            super(context) {
        init(context)
        updateProductCollection(collection, vendor)
        this.marketplaceListener = marketplaceListener
    }

    /**
     * Initialize the UI.
     */
    private fun init(context: Context) {
        viewBinding = LayoutProductCollectionCardBinding.inflate(LayoutInflater.from(context), this, true)

        // DARKEN keeps the darker of each image pixel and the off-white color, so pure white areas
        // of the image are shown in the off-white tone.
        viewBinding.collectionImage.setColorFilter(
            context.getColor(R.color.productOffWhite),
            PorterDuff.Mode.DARKEN
        )

        // Because of the safe call, the collection and vendor are read only when a listener is
        // set, so a card without a listener can be clicked before they are assigned.
        setOnClickListener { marketplaceListener?.onCollection(collection, vendor, "marketplace") }
    }

    /**
     * Reset the UI for the specified collection.
     */
    private fun updateProductCollection(
        collection: ProductCollection,
        vendor: com.caltafen.beta.betabaselibrary.model.netsuite.Vendor
    ) {
        this.collection = collection
        this.vendor = vendor

        viewBinding.collectionName.text = collection.values.name

        // With no image entries the view keeps whatever it already shows. With one or more
        // entries, only the first entry's text is turned into a full URL.
        if (collection.values.custrecorditemcollectionimage.isNotEmpty()) {
            BetaImageUtils.loadGlide(
                context,
                NetSuiteService.buildFullImageUrl(collection.values.custrecorditemcollectionimage[0].text)
            )
                .centerCrop()
                .placeholder(R.drawable.collection_placeholder_3x)
                .into(viewBinding.collectionImage)
        }

        Calendar.getInstance().add(Calendar.DATE, -30)
    }
}
