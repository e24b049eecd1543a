/*
 * Builds marketplace views directly, without an activity. ProductCardView is made from the product
 * 100 JSON with its modified date moved a chosen number of days back. MarketplaceCartButton is fed
 * cart updates through LocalBroadcastManager. One test checks the new badge on each side of 30
 * days and the price in the default currency format. The other sends quantities 3, 12 and 0 and
 * reads the badge after each one.
 */
package com.caltafen.beta.betabaselibrary.ui.marketplace

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.model.netsuite.Product
import com.caltafen.beta.betabaselibrary.model.shopify.Cart
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/** The product card's price format and 30-day "new" badge, and the cart badge's 9+ cap. */
@RunWith(RobolectricTestRunner::class)
class MarketplaceCardsTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Formats now minus the given days as MM/dd/yyyy hh:mm aa in the default locale. It copies
     * that string into the product's values as modified, leaving the rest of product 100 as
     * loaded.
     */
    private fun cardModifiedDaysAgo(days: Long): ProductCardView {
        val json = javaClass.getResource("/marketplace/records/product/100.json")!!.readText()
        val product = Gson().fromJson(json, Product::class.java)
        val modified = SimpleDateFormat("MM/dd/yyyy hh:mm aa", Locale.getDefault())
            .format(Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days)))
        return ProductCardView(context, product.copy(values = product.values.copy(modified = modified)))
    }

    @Test
    fun newBadgeOnlyWithin30DaysAndPriceInCurrency() {
        // 29 and 31 days fall on either side of the 30-day limit, so neither check depends on the
        // exact boundary.
        val recent = cardModifiedDaysAgo(29)
        assertEquals(View.VISIBLE, recent.findViewById<View>(R.id.newBadge).visibility)
        // The expected text comes from the same default currency instance, so the check holds in
        // any locale.
        assertEquals(NumberFormat.getCurrencyInstance().format(2.5), recent.findViewById<TextView>(R.id.productPrice).text.toString())
        assertEquals(View.GONE, cardModifiedDaysAgo(31).findViewById<View>(R.id.newBadge).visibility)
    }

    @Test
    fun cartBadgeFollowsBroadcastUpTo9Plus() {
        val button = MarketplaceCartButton(context)
        val badge = button.findViewById<TextView>(R.id.shoppingCartBadge)
        // 3 is shown as is, while 12 is capped to 9+.
        for ((quantity, shown) in listOf(3 to "3", 12 to "9+")) {
            LocalBroadcastManager.getInstance(context)
                .sendBroadcast(Intent(Cart.INTENT_CART_UPDATED).putExtra(Cart.EXTRA_CART_QUANTITY, quantity))
            // LocalBroadcastManager delivers through the main looper, so the looper is idled
            // before the badge is read.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(shown, badge.text.toString())
        }
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(Intent(Cart.INTENT_CART_UPDATED).putExtra(Cart.EXTRA_CART_QUANTITY, 0))
        shadowOf(Looper.getMainLooper()).idle()
        // A quantity of 0 hides the badge entirely.
        assertEquals(View.GONE, badge.visibility)
    }
}
