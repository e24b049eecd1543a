/*
 * Runs the marketplace flows end to end in a main activity, against a NetSuiteServer on port 18084
 * serving the marketplace test resources. setUp starts the server, builds the activity, then
 * empties the ShopifyService cart and promo code, because that singleton outlives each test.
 * Screens are reached either through the activity's shop and cart buttons or by showing a
 * MarketplaceDialog with a JSON payload. current() then digs the visible child fragment out of
 * that dialog. Loading is asynchronous, so each step waits with waitShown until the expected
 * fragment type has a view and its ready check passes. tearDown clears any billing gateway a test
 * set.
 */
package com.caltafen.beta.betabaselibrary.ui.marketplace

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.caltafen.beta.betabaselibrary.BetaBaseMainActivityTablet
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.waitForValue
import com.caltafen.beta.betabaselibrary.service.shopify.ShopifyService
import com.caltafen.beta.betabaselibrary.ui.shopify.CheckoutFragment
import com.caltafen.beta.betabaselibrary.ui.shopify.ShopifyProductDetailsFragment
import com.caltafen.stubs.NetSuiteServer
import com.caltafen.stubs.billing.CheckoutBilling
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal
import java.nio.file.Paths

/** The marketplace jobs, from the main activity against the NetSuite stand-in serving test/resources/marketplace. */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the app keeps its state in statics, which no other test class may leave behind.
@org.robolectric.annotation.Config(instrumentedPackages = ["tests.marketplace"])
class MarketplaceTest {

    private lateinit var server: NetSuiteServer
    private lateinit var activity: BetaBaseMainActivityTablet

    @Before
    fun setUp() {
        // Registered before the activity is built, so Picasso can find its context.
        org.robolectric.Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
        // The data root is the marketplace resource folder, resolved from its classpath URI.
        server = NetSuiteServer(Paths.get(javaClass.getResource("/marketplace")!!.toURI()), 18084)
        server.start()
        activity = Robolectric.buildActivity(BetaBaseMainActivityTablet::class.java).setup().get()
        // The cart and the desired promo code live in the ShopifyService singleton, so both are
        // reset for each test.
        ShopifyService.getInstance().cart.clear()
        ShopifyService.getInstance().setDesiredPromoCode(null)
    }

    @After
    fun tearDown() {
        // Resets the billing gateway, so that a PayingGateway set by one test does not reach a
        // test that expects no billing service.
        CheckoutBilling.setGateway(null)
        server.stop()
    }

    /**
     * Hands the supplier to waitForValue under one shared label and gets back a non-null T.
     */
    private fun <T> waitFor(what: () -> T?): T = waitForValue("the marketplace", what)

    /**
     * Every show call in this class uses the tag MarketplaceDialog, so this finds the dialog
     * currently shown, or null when there is none.
     */
    private fun dialog() = activity.supportFragmentManager.findFragmentByTag("MarketplaceDialog") as MarketplaceDialog?

    private fun current(): Fragment? =
        dialog()?.fragment?.childFragmentManager?.findFragmentById(R.id.marketplace_child_fragment_container)

    /**
     * Waits until the current child is an F, has its view, and passes ready for that view. The as?
     * cast makes any other fragment count as not yet ready.
     */
    private inline fun <reified F : Fragment> waitShown(crossinline ready: (View) -> Boolean = { true }): F =
        waitFor { (current() as? F)?.takeIf { it.view != null && ready(it.requireView()) } }

    /**
     * Finds any ViewGroup by id; the tests use it for grids and rows whose child count they check.
     */
    private fun grid(fragment: Fragment, id: Int) = fragment.requireView().findViewById<ViewGroup>(id)

    private fun text(fragment: Fragment, id: Int) = fragment.requireView().findViewById<TextView>(id).text.toString()

    /**
     * Taps the activity's shop button and waits until the featured shops row has children, the
     * sign that landing data has arrived.
     */
    private fun openLanding(): MarketplaceLandingFragment {
        activity.findViewById<View>(R.id.buttonShop).performClick()
        return waitShown { grid(current()!!, R.id.marketplaceFeaturedShopsRow).childCount > 0 }
    }

    private fun openProduct100(): ShopifyProductDetailsFragment {
        // A productDetailId payload opens that product's details. The screen counts as loaded once
        // Add to cart is enabled.
        MarketplaceDialog.newInstance("{\"productDetailId\":\"100\"}").show(activity.supportFragmentManager, "MarketplaceDialog")
        return waitShown { it.findViewById<Button>(R.id.addToCartButton).isEnabled }
    }

    // ---- the jobs ----

    @Test
    fun shopButtonShowsLanding() {
        val landing = openLanding()
        assertTrue(activity.isMarketplaceShowingNonCart)
        val pager = landing.requireView().findViewById<ViewPager>(R.id.marketplaceCampaignViewPager)
        // Three campaign pages, positions 0 to 2, which tapCampaign below addresses by index.
        assertEquals(3, pager.adapter!!.count)
        assertEquals(View.VISIBLE, landing.requireView().findViewById<View>(R.id.marketplaceMidCampaign).visibility)
        assertEquals(1, grid(landing, R.id.marketplaceFeaturedShopsRow).childCount)
        assertEquals("Picked for you", text(landing, R.id.marketplaceFeaturedProductsTextView))
        assertEquals(listOf("100"), landing.featuredProducts.map { it.id })
        // The dialog's marketplace turns off the cart button outside its header.
        assertEquals(View.GONE, landing.requireView().findViewById<View>(R.id.marketplaceCartButton).visibility)
    }

    @Test
    fun cartButtonShowsCart() {
        // The cart button opens CheckoutFragment straight away. With the cart emptied in setUp,
        // the empty-cart text is shown.
        activity.findViewById<View>(R.id.buttonCart).performClick()
        val cart = waitShown<CheckoutFragment>()
        assertTrue(activity.isMarketplaceCartShowing)
        assertEquals(View.VISIBLE, cart.requireView().findViewById<View>(R.id.emptyCartText).visibility)
    }

    @Test
    fun buyPayloadPutsProductInCartAndOpensIt() {
        // A productId payload puts that product in the cart and opens the cart: one row at
        // quantity 1.
        MarketplaceDialog.newInstance("{\"productId\":\"101\"}").show(activity.supportFragmentManager, "MarketplaceDialog")
        val cart = waitShown<CheckoutFragment> { grid(current()!!, R.id.cartItemsContainer).childCount == 1 }
        assertEquals(1, ShopifyService.getInstance().cart.findByProductVariantId("101").quantity)
        assertEquals("Bun", cart.requireView().findViewById<TextView>(R.id.itemTitle).text.toString())
    }

    @Test
    fun buyPayloadOpensCollectionAndVendor() {
        MarketplaceDialog.newInstance("{\"collectionId\":\"200\"}").show(activity.supportFragmentManager, "MarketplaceDialog")
        val collection = waitShown<ProductCollectionFragment> { grid(current()!!, R.id.productsGrid).childCount == 2 }
        assertEquals("Morning", text(collection, R.id.collectionName))
        // Dismissed and idled so that the next show, under the same tag, does not find the old
        // dialog.
        dialog()!!.dismiss()
        shadowOf(Looper.getMainLooper()).idle()

        MarketplaceDialog.newInstance("{\"vendorId\":\"11\"}").show(activity.supportFragmentManager, "MarketplaceDialog")
        val vendor = waitShown<VendorFragment>()
        assertEquals("Alder Books", text(vendor, R.id.vendorName))
    }

    @Test
    fun accordionShowsLatestProductsAndShops() {
        val landing = openLanding()
        // Expanding latest products loads them. The adapter is polled until it has items.
        landing.requireView().findViewById<View>(R.id.marketplaceLatestProductsBar).performClick()
        val latest = waitFor { landing.requireView().findViewById<RecyclerView>(R.id.marketplaceLatestProductsList).adapter?.takeIf { it.itemCount > 0 } }
        assertEquals(2, latest.itemCount)

        // Opening the shops bar collapses the latest products list, which the GONE check below
        // confirms.
        landing.requireView().findViewById<View>(R.id.marketplaceShopsBar).performClick()
        val allShops = landing.requireView().findViewById<View>(R.id.allShopsButton)
        waitFor { allShops.takeIf { it.visibility == View.VISIBLE } }
        assertEquals(View.GONE, landing.requireView().findViewById<View>(R.id.marketplaceLatestProductsList).visibility)
        assertEquals(0, grid(landing, R.id.marketplaceShopsList).childCount) // the first three are on the page already
        allShops.performClick()
        val shops = waitShown<AllShopsFragment> { grid(current()!!, R.id.shopsGrid).childCount == 2 }
        // AllShopsFragment shows vendor 11 first and vendor 10 second.
        assertEquals(listOf("11", "10"), (0 until 2).map { (grid(shops, R.id.shopsGrid).getChildAt(it) as VendorCardView).vendor.id })
    }

    @Test
    fun vendorCollectionProductThenBack() {
        val landing = openLanding()
        // The featured row's only shop opens its VendorFragment.
        grid(landing, R.id.marketplaceFeaturedShopsRow).getChildAt(0).performClick()
        val vendor = waitShown<VendorFragment> { grid(current()!!, R.id.productsGrid).childCount == 2 }
        assertEquals(1, grid(vendor, R.id.collectionsGrid).childCount)
        // The back button names the screen it returns to: Marketplace from a vendor, and the
        // collection name from a product.
        assertEquals("Marketplace", text(vendor, R.id.marketplaceBackButton))

        grid(vendor, R.id.collectionsGrid).getChildAt(0).performClick()
        val collection = waitShown<ProductCollectionFragment> { grid(current()!!, R.id.productsGrid).childCount == 2 }
        // Collection 200 lists 101 then 100, so index 1 below is product 100, Loaf.
        assertEquals(listOf("101", "100"), (0 until 2).map { (grid(collection, R.id.productsGrid).getChildAt(it) as ProductCardView).product.id })

        grid(collection, R.id.productsGrid).getChildAt(1).performClick()
        val product = waitShown<ShopifyProductDetailsFragment> { it.findViewById<Button>(R.id.addToCartButton).isEnabled }
        assertEquals("Loaf", text(product, R.id.productTitle))
        assertEquals("Baker Ltd", text(product, R.id.productVendor))
        assertEquals("Morning", text(product, R.id.marketplaceBackButton))

        // Back from the product returns to the collection it was opened from.
        product.requireView().findViewById<View>(R.id.marketplaceBackButton).performClick()
        waitShown<ProductCollectionFragment>()
    }

    @Test
    fun cartAddPlusMinusRemoveAndBadge() {
        val product = openProduct100()
        val badge = dialog()!!.requireView().findViewById<TextView>(R.id.shoppingCartBadge)
        // The badge is hidden while the cart is empty and shows 1 after the add.
        assertEquals(View.GONE, badge.visibility)
        product.requireView().findViewById<View>(R.id.addToCartButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, badge.visibility)
        assertEquals("1", badge.text.toString())

        // onCart opens the cart inside the same dialog, so the badge read above is still the one
        // on screen.
        dialog()!!.fragment!!.onCart("test")
        val cart = waitShown<CheckoutFragment> { grid(current()!!, R.id.cartItemsContainer).childCount == 1 }
        cart.requireView().findViewById<View>(R.id.itemPlusButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("2", text(cart, R.id.itemQuantity))
        assertEquals("2", badge.text.toString())
        // The total for two of product 100 is 2 × 2.5 = 5.0, formatted in the default currency.
        assertEquals(cart.getString(R.string.checkout_total, java.text.NumberFormat.getCurrencyInstance().format(BigDecimal("5.0"))), text(cart, R.id.totalPriceText))

        cart.requireView().findViewById<View>(R.id.itemMinusButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1", text(cart, R.id.itemQuantity))
        cart.requireView().findViewById<View>(R.id.itemRemoveButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Removing the last item empties the container and hides the badge again.
        assertEquals(0, grid(cart, R.id.cartItemsContainer).childCount)
        assertEquals(View.GONE, badge.visibility)
    }

    @Test
    fun checkoutIsUnpaidAndKeepsTheCart() {
        // With no gateway set, checkout reports the declined message and the cart keeps its one
        // item.
        MarketplaceDialog.newInstance("{\"productId\":\"100\"}").show(activity.supportFragmentManager, "MarketplaceDialog")
        val cart = waitShown<CheckoutFragment> { grid(current()!!, R.id.cartItemsContainer).childCount == 1 }
        cart.requireView().findViewById<View>(R.id.checkoutButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("The payment was declined: no billing service is available", text(cart, R.id.checkoutStatusText))
        assertEquals(1, ShopifyService.getInstance().cart.totalQuantity())
    }

    @Test
    fun checkoutPaidEmptiesTheCart() {
        // With PayingGateway as the billing gateway and SAVE10 requested, a paid checkout empties
        // the cart and clears the desired promo code.
        CheckoutBilling.setGateway(PayingGateway())
        ShopifyService.getInstance().setDesiredPromoCode("SAVE10")
        MarketplaceDialog.newInstance("{\"productId\":\"100\"}").show(activity.supportFragmentManager, "MarketplaceDialog")
        val cart = waitShown<CheckoutFragment> { grid(current()!!, R.id.cartItemsContainer).childCount == 1 }
        cart.requireView().findViewById<View>(R.id.checkoutButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(cart.getString(R.string.checkout_paid), text(cart, R.id.checkoutStatusText))
        assertEquals(0, ShopifyService.getInstance().cart.totalQuantity())
        assertEquals(null, ShopifyService.getInstance().desiredPromoCode)
    }

    // ---- the campaign type dispatch ----

    private fun tapCampaign(landing: MarketplaceLandingFragment, position: Int) {
        // instantiateItem builds the page view for the given position. Clicking that view runs its
        // campaign.
        val pager = landing.requireView().findViewById<ViewPager>(R.id.marketplaceCampaignViewPager)
        (pager.adapter!!.instantiateItem(pager, position) as ImageView).performClick()
    }

    @Test
    fun campaignTapsOpenWhatTheirTypeNames() {
        // Each campaign type opens a different screen. Between taps, onLanding brings the landing
        // back, and a freshly loaded landing is awaited before the next tap.
        var landing = openLanding()
        tapCampaign(landing, 0) // Promote Item 100
        assertEquals("Loaf", text(waitShown<ShopifyProductDetailsFragment>(), R.id.productTitle))

        dialog()!!.fragment!!.onLanding()
        landing = waitShown { grid(current()!!, R.id.marketplaceFeaturedShopsRow).childCount > 0 }
        tapCampaign(landing, 2) // Promote Item Collection 200
        assertEquals("Morning", text(waitShown<ProductCollectionFragment>(), R.id.collectionName))

        dialog()!!.fragment!!.onLanding()
        landing = waitShown { grid(current()!!, R.id.marketplaceFeaturedShopsRow).childCount > 0 }
        landing.requireView().findViewById<View>(R.id.marketplaceMidCampaign).performClick() // Promote Vendor 10
        assertEquals("Baker", text(waitShown<VendorFragment> { grid(current()!!, R.id.productsGrid).childCount == 2 }, R.id.vendorName))

        dialog()!!.fragment!!.onLanding()
        landing = waitShown { grid(current()!!, R.id.marketplaceFeaturedShopsRow).childCount > 0 }
        // A discount campaign stores the promo code in ShopifyService and opens the cart, which
        // shows that code.
        tapCampaign(landing, 1) // Promote Discount SAVE10
        val cart = waitShown<CheckoutFragment>()
        assertEquals("SAVE10", ShopifyService.getInstance().desiredPromoCode)
        assertEquals(cart.getString(R.string.checkout_promo_code, "SAVE10"), text(cart, R.id.promoCodeText))
    }
}
