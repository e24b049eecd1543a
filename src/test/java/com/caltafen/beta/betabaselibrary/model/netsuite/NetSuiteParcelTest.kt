/*
 * Round-trips marketplace records through a Parcel, writing each with writeToParcel and reading it
 * back with its CREATOR. assertEquals relies on the records' equals to compare every field. The
 * lists hold zero to three entries, so each list size is written and read back.
 */
package com.caltafen.beta.betabaselibrary.model.netsuite

import android.os.Parcel
import android.os.Parcelable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The marketplace hands these records between screens as parcels: each must come back whole. */
@RunWith(RobolectricTestRunner::class)
class NetSuiteParcelTest {

    /**
     * Resets the position to 0 before reading, or reading would start after the written data; the
     * finally block recycles the parcel even when reading throws.
     */
    private fun <T : Parcelable> roundTrip(value: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        try {
            value.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            return creator.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }

    /**
     * ns("a") gives [NetSuiteString("a", "id-a")], and ns() gives an empty list.
     */
    private fun ns(vararg v: String) = v.map { NetSuiteString(it, "id-$it") }

    @Test
    fun productWithListsOfEverySizeComesBack() {
        val product = Product("7", "inventoryitem", ProductValues("9.99", ns("a", "b"), "m1", "feat", "item",
            ns(), "maker", "2026-01-01", "desc", ns("img.png"), "Mug"))
        assertEquals(product, roundTrip(product, Product.CREATOR))
    }

    @Test
    fun vendorKeepsItsFlagAndTheFieldsAfterIt() {
        // The boolean sits between lists and strings, so a misaligned read would move every field
        // after it.
        val vendor = Vendor("3", "vendor", VendorValues(ns("bg"), ns(), ns("l1", "l2"), "http://x", "shop",
            ns("e"), true, "Name", "Plain"))
        assertEquals(vendor, roundTrip(vendor, Vendor.CREATOR))
    }

    @Test
    fun collectionComesBack() {
        val collection = ProductCollection("5", "customrecord", Values(ns("c"), "about", ns(), ns("1", "2", "3"), "Mugs"))
        assertEquals(collection, roundTrip(collection, ProductCollection.CREATOR))
    }
}
