/*
 * Renders the shared cart held by ShopifyService as one inflated line per item, and hands the
 * total and promo code to the billing stub for payment. The line buttons change the cart but do
 * not redraw it. Instead, a receiver for Cart.INTENT_CART_UPDATED, registered only between onStart
 * and onStop, calls showCart, which rebuilds every line. A checkout shows a progress overlay,
 * requests payment under a fresh random id and handles the answer on the UI thread. Analytics
 * events are logged when the fragment starts and for each payment answer.
 */
package com.caltafen.beta.betabaselibrary.ui.shopify

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.databinding.FragmentCheckoutBinding
import com.caltafen.beta.betabaselibrary.databinding.LayoutCartItemBinding
import com.caltafen.beta.betabaselibrary.model.shopify.Cart
import com.caltafen.beta.betabaselibrary.model.shopify.CartItem
import com.caltafen.beta.betabaselibrary.model.shopify.Payment
import com.caltafen.beta.betabaselibrary.model.shopify.Product
import com.caltafen.beta.betabaselibrary.model.shopify.ProductVariant
import com.caltafen.beta.betabaselibrary.service.FirebaseAnalyticsService
import com.caltafen.beta.betabaselibrary.service.shopify.ShopifyService
import com.caltafen.beta.betabaselibrary.ui.marketplace.MarketplaceSubFragment
import com.caltafen.beta.betabaselibrary.util.BetaImageUtils
import com.caltafen.stubs.billing.CheckoutBilling
import timber.log.Timber
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.UUID

/**
 * The cart: one line per variant with its quantity (- / + / remove), the promo code a campaign
 * asked for, the total, and the checkout, which asks the billing service for the payment. Only a
 * paid answer empties the cart.
 */
class CheckoutFragment : MarketplaceSubFragment() {

    /**
     * Set in onCreateView. showCart and onPayment test view for null before touching it, so they
     * never use a binding that is not inflated yet or that belongs to a destroyed view.
     */
    private lateinit var viewBinding: FragmentCheckoutBinding

    /** Where the cart was opened from (analytics); not kept when the fragment is recreated. */
    var screenLaunchedFrom: String? = null

    /** A product variant to put in the cart when the cart opens (a "buy now"); used once. */
    private var productToAdd: Product? = null
    private var variantToAdd: ProductVariant? = null

    /**
     * Redraws on each cart update broadcast. Updates sent while the fragment is stopped are
     * missed, which is why onStart calls showCart again.
     */
    private val cartUpdatedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            showCart()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val product = productToAdd
        val variant = variantToAdd
        // savedInstanceState is null only on first creation, so a recreated fragment does not add
        // the variant a second time; both product and variant are needed.
        if (savedInstanceState == null && product != null && variant != null) {
            ShopifyService.getInstance().cart.add(variant.toCartItem(product.variants))
        }
        productToAdd = null
        variantToAdd = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentCheckoutBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding.checkoutButton.setOnClickListener { checkout() }
        showCart()
    }

    override fun onStart() {
        super.onStart()
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(cartUpdatedReceiver, IntentFilter(Cart.INTENT_CART_UPDATED))
        showCart()

        val params = Bundle()
        params.putString("from", screenLaunchedFrom)
        params.putInt("cart_quantity", ShopifyService.getInstance().cart.totalQuantity())
        FirebaseAnalyticsService.logEvent("view_cart", params)
    }

    override fun onStop() {
        // Unregistered before super.onStop, mirroring the registration in onStart, so a stopped
        // fragment receives no redraw requests.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(cartUpdatedReceiver)
        super.onStop()
    }

    private fun showCart() {
        if (view == null) return
        val cart = ShopifyService.getInstance().cart
        val items = cart.cartItems()
        val currency = NumberFormat.getCurrencyInstance()

        // Every redraw removes and reinflates all lines, so click listeners bound to an earlier
        // CartItem go away with their views.
        viewBinding.cartItemsContainer.removeAllViews()
        for (item in items) {
            addCartLine(cart, item, currency)
        }

        // An empty cart shows the empty text and disables checkout; checkout() also returns early
        // when the total quantity is zero.
        viewBinding.emptyCartText.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        viewBinding.checkoutButton.isEnabled = items.isNotEmpty()
        viewBinding.totalPriceText.text = getString(R.string.checkout_total, currency.format(cart.totalPrice()))

        // The promo code is only shown here and passed along to the billing request; a paid
        // checkout clears it.
        val promoCode = ShopifyService.getInstance().desiredPromoCode
        if (promoCode != null) {
            viewBinding.promoCodeText.text = getString(R.string.checkout_promo_code, promoCode)
            viewBinding.promoCodeText.visibility = View.VISIBLE
        } else {
            viewBinding.promoCodeText.visibility = View.GONE
        }
    }

    private fun addCartLine(cart: Cart, item: CartItem, currency: NumberFormat) {
        val line = LayoutCartItemBinding.inflate(layoutInflater, viewBinding.cartItemsContainer, true)
        line.itemTitle.text = item.productTitle
        // Joins the variant title (left out when it equals the product title) and the vendor,
        // skipping nulls: variant "Large" and vendor "Studio" give "Large · Studio", and a variant
        // equal to the title with a null vendor gives an empty string.
        line.itemDetail.text = listOfNotNull(item.variantTitle.takeIf { it != item.productTitle }, item.vendorName)
            .joinToString(" · ")
        line.itemQuantity.text = item.quantity.toString()
        // The line price is the unit price times the quantity in BigDecimal: 19.99 × 3 = 59.97. It
        // is then formatted in the default locale's currency.
        line.itemPrice.text = currency.format(item.price.multiply(BigDecimal(item.quantity)))
        if (!item.image.isNullOrEmpty()) {
            BetaImageUtils.loadGlide(context, item.image)
                .fitCenter()
                .placeholder(R.drawable.product_placeholder_3x)
                .into(line.itemImage)
        }
        // Each change saves the cart and broadcasts it, and the receiver redraws the lines.
        line.itemMinusButton.setOnClickListener { cart.remove(item) }
        line.itemPlusButton.setOnClickListener { cart.add(item) }
        line.itemRemoveButton.setOnClickListener { cart.removeAll(item) }
    }

    private fun checkout() {
        val cart = ShopifyService.getInstance().cart
        if (cart.totalQuantity() == 0) return

        viewBinding.progressOverlay.progressOverlayView.visibility = View.VISIBLE
        viewBinding.checkoutStatusText.visibility = View.GONE
        // Each attempt gets a new random id, so a retry after an unpaid answer is a separate
        // request.
        val checkoutId = "checkout-" + UUID.randomUUID()

        CheckoutBilling.requestPayment(
            checkoutId, cart.totalPrice(), ShopifyService.getInstance().desiredPromoCode
        ) { result ->
            val payment = Payment(result.paymentId, result.errorMessage, result.paid)
            // The billing answer is posted to the UI thread, and it is dropped if the fragment has
            // no activity at that moment.
            activity?.runOnUiThread { onPayment(payment) }
        }
    }

    private fun onPayment(payment: Payment) {
        Timber.d("CheckoutFragment:: %s", payment)
        // If the view is gone, the answer is only logged: the cart and promo code stay as they
        // were and no analytics event is sent.
        if (view == null) return
        viewBinding.progressOverlay.progressOverlayView.visibility = View.GONE

        if (payment.ready) {
            ShopifyService.getInstance().cart.clear()
            ShopifyService.getInstance().setDesiredPromoCode(null)
            viewBinding.checkoutStatusText.text = getString(R.string.checkout_paid)
        } else {
            // The billing service's error message is used when present; the generic text
            // otherwise.
            viewBinding.checkoutStatusText.text = payment.errorMessage ?: getString(R.string.checkout_not_paid)
        }
        viewBinding.checkoutStatusText.visibility = View.VISIBLE

        val params = Bundle()
        params.putString("payment_id", payment.id)
        params.putBoolean("paid", payment.ready)
        FirebaseAnalyticsService.logEvent(if (payment.ready) "purchase" else "checkout_not_paid", params)
    }

    companion object {
        /**
         * The cart, opened from launchedFrom. With a product and one of its variants, that variant
         * goes into the cart first.
         */
        @JvmStatic
        fun newInstance(product: Product?, variant: ProductVariant?, launchedFrom: String): CheckoutFragment {
            val fragment = CheckoutFragment()
            // These are plain fields rather than arguments, so they are lost if the system
            // recreates the fragment; the one-time add in onCreate then does nothing.
            fragment.productToAdd = product
            fragment.variantToAdd = variant
            fragment.screenLaunchedFrom = launchedFrom
            return fragment
        }
    }
}
