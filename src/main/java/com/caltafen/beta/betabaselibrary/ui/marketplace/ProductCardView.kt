/*
 * Shows one product as a card with its name, price in the default currency, first image and a
 * badge for recent changes, and opens the product's detail through the listener on click. Every
 * constructor calls init, which inflates the layout and sets the click handler. The product
 * constructors then call updateProduct, which can be called again to rebind the card. init and
 * updateProduct are open so that a subclass can use its own layout.
 */
package com.caltafen.beta.betabaselibrary.ui.marketplace

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.databinding.LayoutProductCardBinding
import com.caltafen.beta.betabaselibrary.model.netsuite.Product
import com.caltafen.beta.betabaselibrary.service.netsuite.NetSuiteService
import com.caltafen.beta.betabaselibrary.util.BetaImageUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

open class ProductCardView : ConstraintLayout {
    /**
     * Set only by updateProduct. The click handler reads it, so clicking a card before a product
     * is bound throws.
     */
    lateinit var product: Product
    private lateinit var viewBinding: LayoutProductCardBinding

    var marketplaceListener: MarketplaceFragmentChangeListener? = null

    constructor(context: Context) : super(context) { init(context) }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { init(context) }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { init(context) }

    constructor(context: Context, product: Product) : super(context) {
        init(context)
        updateProduct(product)
    }

    /**
     * The listener is assigned after binding. Clicks read it at click time, so with a null
     * listener a click does nothing.
     */
    constructor(context: Context, product: Product, marketplaceListener: MarketplaceFragmentChangeListener?) : super(context) {
        init(context)
        updateProduct(product)

        this.marketplaceListener = marketplaceListener
    }

    open fun init(context: Context) {
        viewBinding = LayoutProductCardBinding.inflate(LayoutInflater.from(context), this, true)

        // DARKEN keeps the darker of the image and off-white in each channel, so white image
        // backgrounds show as off-white.
        viewBinding.productImage.setColorFilter(
            context.getColor(R.color.productOffWhite), PorterDuff.Mode.DARKEN)

        setOnClickListener { marketplaceListener?.onProductDetail(product, "marketplace") }
    }

    open fun updateProduct(product: Product) {
        this.product = product

        viewBinding.productName.text = product.values.storedisplayname
        // Formats in the default locale's currency. For example, "12.5" shows as "$12.50" in a US
        // locale; a price that is not a number shows nothing.
        viewBinding.productPrice.text =
            product.values.baseprice.toFloatOrNull()?.let { NumberFormat.getCurrencyInstance().format(it) } ?: ""

        // With no images the load is skipped and the image view keeps what it showed before, which
        // matters when a card is rebound.
        if (!product.values.storedisplayimage.isEmpty()) {
            val encodedImageUrl = product.values.storedisplayimage[0].text
            val imageUrl = NetSuiteService.buildFullImageUrl(encodedImageUrl)

            BetaImageUtils.loadGlide(context, imageUrl, false)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .fitCenter()
                .placeholder(R.drawable.product_placeholder_3x)
                .into(viewBinding.productImage)
        }

        val threeWeeksAgo = Calendar.getInstance()
        // The cutoff is 30 days before now, and the badge shows when modified is later than it. A
        // product changed 10 days ago shows the badge; one changed 40 days ago does not.
        threeWeeksAgo.add(Calendar.DATE, -30)

        // modified must match this 12-hour pattern with an English AM/PM marker.
        // Otherwise parse throws ParseException.
        val dateFormat = SimpleDateFormat("MM/dd/yyyy hh:mm aa", Locale.ENGLISH)
        val date = dateFormat.parse(product.values.modified)

        viewBinding.newBadge.visibility = if (date.after(threeWeeksAgo.time)) VISIBLE else GONE
    }
}
