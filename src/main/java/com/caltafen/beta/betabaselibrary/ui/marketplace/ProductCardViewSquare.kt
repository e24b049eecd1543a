/*
 * Square variant of the product card that inflates its own layout and shows only the product's
 * image. Its init and updateProduct overrides take the place of the parent's, so the parent's
 * name, price and badge code never runs for it. The constructors only forward to the parent, whose
 * constructor calls the overridden init.
 */
package com.caltafen.beta.betabaselibrary.ui.marketplace

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.databinding.LayoutProductCardSquareBinding
import com.caltafen.beta.betabaselibrary.model.netsuite.Product
import com.caltafen.beta.betabaselibrary.service.netsuite.NetSuiteService
import com.caltafen.beta.betabaselibrary.util.BetaImageUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy

class ProductCardViewSquare : ProductCardView {
    /**
     * Assigned in init, which the parent constructor calls before this class's own initializers
     * run. The property has no initializer, so that assignment is kept.
     */
    private lateinit var viewBinding: LayoutProductCardSquareBinding

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, product: Product) : super(context, product)
    constructor(context: Context, product: Product, marketplaceListener: MarketplaceFragmentChangeListener?) : super(context, product, marketplaceListener)

    override fun init(context: Context) {
        viewBinding = LayoutProductCardSquareBinding.inflate(LayoutInflater.from(context), this, true)

        viewBinding.productImage.setColorFilter(
            context.getColor(R.color.productOffWhite), PorterDuff.Mode.DARKEN)

        // Same click path as the parent card: it opens the bound product through
        // marketplaceListener, which is read at click time.
        setOnClickListener { marketplaceListener?.onProductDetail(product, "marketplace") }
    }

    /**
     * The parent's binding is never inflated here, so the square card shows the product's first
     * image in its own binding, as ProductCardView does.
     */
    override fun updateProduct(product: Product) {
        this.product = product
        if (!product.values.storedisplayimage.isEmpty()) {
            val imageUrl = NetSuiteService.buildFullImageUrl(product.values.storedisplayimage[0].text)
            BetaImageUtils.loadGlide(context, imageUrl, false)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .fitCenter()
                .placeholder(R.drawable.product_placeholder_3x)
                .into(viewBinding.productImage)
        }
    }
}
