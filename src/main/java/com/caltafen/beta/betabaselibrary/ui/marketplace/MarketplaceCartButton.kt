/*
 * A cart button that shows the cart's total quantity in a badge and passes taps to the fragment's
 * onCart with "marketplace". The badge starts from the ShopifyService cart total and then follows
 * local broadcasts of intent_cart_updated that carry extra_cart_quantity. The receiver is
 * registered during construction, unregistered on detach and registered again on the next attach,
 * with a flag keeping those calls paired. The button is invisible on phones and gone when the
 * assigned fragment turns the cart button off.
 */
package com.caltafen.beta.betabaselibrary.ui.marketplace

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.databinding.LayoutMarketplaceCartButtonBinding
import com.caltafen.beta.betabaselibrary.service.shopify.ShopifyService

class MarketplaceCartButton: ConstraintLayout {
    private lateinit var viewBinding: LayoutMarketplaceCartButtonBinding

    // The fragment is assigned after construction; hide when it disables the cart button.
    var fragment: MarketplaceFragment? = null
        set(value) {
            field = value
            if (value?.showCartButton == false) {
                visibility = View.GONE
            }
        }

    /**
     * A broadcast without the quantity extra counts as 0 and hides the badge. The delayed
     * transition animates the badge change inside this layout.
     */
    private val cartReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val cartQuantity = intent.getIntExtra("extra_cart_quantity", 0)
            TransitionManager.beginDelayedTransition(this@MarketplaceCartButton)
            updateCartBadge(cartQuantity)
        }
    }
    /**
     * Because init already registers, this flag stops the first attach from registering the same
     * receiver twice.
     */
    private var cartReceiverRegistered = false

    /**
     * Each constructor inflates the binding before init, because init writes to the label, glyph
     * and badge.
     */
    constructor(context: Context): super(context) {
        // Inflate the layout
        viewBinding = LayoutMarketplaceCartButtonBinding.inflate(LayoutInflater.from(context), this, true)
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        // Inflate the layout
        viewBinding = LayoutMarketplaceCartButtonBinding.inflate(LayoutInflater.from(context), this, true)
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        // Inflate the layout
        viewBinding = LayoutMarketplaceCartButtonBinding.inflate(LayoutInflater.from(context), this, true)
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // Without attributes the label and glyph keep the colors from the inflated layout.
        if (attrs != null) {
            val textColorAttr = intArrayOf(android.R.attr.textColor)
            val a = context.obtainStyledAttributes(attrs, textColorAttr)
            val defaultTextColor = context.getColor(R.color.brandColor)
            val textColor = a.getColor(0, defaultTextColor)
            viewBinding.cartLabel.setTextColor(textColor)
            viewBinding.cartGlyph.setTextColor(textColor)
            a.recycle()
        }

        setOnClickListener {
            fragment?.onCart("marketplace")
        }

        updateCartBadge(ShopifyService.getInstance().cart.totalQuantity())

        registerCartReceiver()

        // Hide on phones
        if (!BetaBaseApplication.isTablet()) {
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            visibility = View.INVISIBLE
        }
    }

    // Unregistered when the button is detached and registered again when it is attached, so a
    // button that is gone no longer takes cart updates.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!cartReceiverRegistered) registerCartReceiver()
    }

    private fun registerCartReceiver() {
        LocalBroadcastManager.getInstance(context).registerReceiver(cartReceiver, IntentFilter("intent_cart_updated"))
        cartReceiverRegistered = true
    }

    /**
     * Unregisters before the superclass call, and only if registered, so a repeated detach does
     * not unregister twice.
     */
    override fun onDetachedFromWindow() {
        if (cartReceiverRegistered) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(cartReceiver)
            cartReceiverRegistered = false
        }
        super.onDetachedFromWindow()
    }

    private fun updateCartBadge(quantity: Int) {
        // A zero or negative quantity hides the badge entirely.
        val visibility = if (quantity > 0) View.VISIBLE else View.GONE
        viewBinding.shoppingCartBadge.visibility = visibility

        // Cap the badge text at 9+
        val badgeString = "%s".format(if (quantity > 9) "9+" else quantity)
        // For example, a quantity of 12 shows "9+" and a quantity of 4 shows "4".
        viewBinding.shoppingCartBadge.text = badgeString
    }
}
