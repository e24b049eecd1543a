/*
 * Tests Cart's totals, the 99 cap, removal, and the quantity sent with each cart-updated local
 * broadcast. Items come from JSON product resources converted by NetSuiteService.toShopifyProduct.
 * setUp clears the cart and registers a receiver for each test that records every broadcast
 * quantity, and lastBroadcast drains the looper so queued broadcasts are delivered first.
 */
package com.caltafen.beta.betabaselibrary.model.shopify

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.caltafen.beta.betabaselibrary.model.netsuite.Product as NetSuiteProduct
import com.caltafen.beta.betabaselibrary.service.netsuite.NetSuiteService
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal

/** The cart's rules: totals, the 99 cap, remove / remove all / clear, and the quantity each change broadcasts. */
@RunWith(RobolectricTestRunner::class)
class CartTest {

    private lateinit var cart: Cart
    /**
     * Holds -1 for any broadcast without the quantity extra.
     */
    private val broadcast = mutableListOf<Int>()

    private fun item(id: String): CartItem {
        val json = javaClass.getResource("/marketplace/records/product/$id.json")!!.readText()
        val product = NetSuiteService.toShopifyProduct(Gson().fromJson(json, NetSuiteProduct::class.java), null)
        // Uses the first variant and passes along the whole variant list.
        return product.variants!![0].toCartItem(product.variants)
    }

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        cart = Cart(context)
        cart.clear()
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                broadcast.add(intent.getIntExtra(Cart.EXTRA_CART_QUANTITY, -1))
            }
        }, IntentFilter(Cart.INTENT_CART_UPDATED))
    }

    private fun lastBroadcast(): Int {
        shadowOf(Looper.getMainLooper()).idle()
        // last() throws if no broadcast arrived.
        return broadcast.last()
    }

    @Test
    fun totalsSumPriceTimesQuantity() {
        val loaf = item("100") // 2.50
        repeat(3) { cart.add(loaf) }
        cart.add(item("101")) // 1.00
        // 3 × 2.50 + 1 × 1.00 = 8.50; compareTo ignores scale, unlike BigDecimal equals, where 8.5
        // and 8.50 differ.
        assertEquals(0, BigDecimal("8.5").compareTo(cart.totalPrice()))
        assertEquals(4, cart.totalQuantity())
        assertEquals(4, lastBroadcast())
    }

    @Test
    fun aVariantStopsAt99() {
        val loaf = item("100")
        // The 100th add is refused, so the quantity and the broadcast stay at 99.
        repeat(100) { cart.add(loaf) }
        assertEquals(99, cart.findByProductVariantId("100").quantity)
        assertEquals(99, lastBroadcast())
    }

    @Test
    fun removeTakesOneAndDropsAtZeroRemoveAllAndClearEmpty() {
        val loaf = item("100")
        val bun = item("101")
        cart.add(loaf); cart.add(loaf); cart.add(bun)
        cart.remove(loaf)
        assertEquals(1, cart.findByProductVariantId("100").quantity)
        cart.remove(loaf)
        // The second remove takes the quantity from 1 to 0, which drops the item.
        assertNull(cart.findByProductVariantId("100"))
        cart.add(bun)
        // Bun is at 2 here, and loaf is already gone, so after removeAll the total is 0.
        cart.removeAll(bun)
        assertEquals(0, cart.totalQuantity())
        cart.add(loaf)
        cart.clear()
        assertEquals(0, cart.cartItems().size)
        assertEquals(0, lastBroadcast())
    }
}
