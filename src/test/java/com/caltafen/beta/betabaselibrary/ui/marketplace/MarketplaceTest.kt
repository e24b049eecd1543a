package com.caltafen.beta.betabaselibrary.ui.marketplace

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import com.caltafen.beta.betabaselibrary.BetaBaseMainActivityTablet
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.service.shopify.ShopifyService
import com.caltafen.stubs.NetSuiteServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
class MarketplaceTest {

    private lateinit var server: NetSuiteServer
    private lateinit var activity: BetaBaseMainActivityTablet

    @Before
    fun setUp() {
        server = NetSuiteServer(Paths.get(javaClass.getResource("/marketplace")!!.toURI()), 18084)
        server.start()
        ShopifyService.getInstance().cart.clear()
        activity = Robolectric.buildActivity(BetaBaseMainActivityTablet::class.java).setup().get()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun <T> waitFor(what: () -> T?): T? {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    private fun dialog() = activity.supportFragmentManager.findFragmentByTag("MarketplaceDialog") as MarketplaceDialog?

    private inline fun <reified F : Fragment> shown(): F? =
        dialog()?.fragment?.childFragmentManager?.findFragmentById(R.id.marketplace_child_fragment_container) as? F

    @Test
    fun shopButtonShowsLanding() {
        activity.findViewById<View>(R.id.buttonShop).performClick()
        val landing = waitFor { shown<MarketplaceLandingFragment>()?.takeIf { it.featuredVendors.isNotEmpty() } }!!
        assertTrue(dialog()!!.isActive())
        assertEquals(listOf("10"), landing.featuredVendors.map { it.id })
        assertEquals(listOf("100"), landing.featuredProducts.map { it.id })
        assertEquals("302", landing.midCampaign?.id)
    }
}
