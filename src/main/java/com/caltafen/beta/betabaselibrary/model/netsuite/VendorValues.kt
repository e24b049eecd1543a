/*
 * Holds the nested fields of a record: image, location and external-id lists, URL and name
 * strings, and an inactive flag. Gson fills it from the SerializedName keys, and it is carried
 * through an Android Parcel, usually inline inside Vendor. writeToParcel and the Parcel
 * constructor walk the fields in the same order, with each list written as a count followed by its
 * elements.
 */
package com.caltafen.beta.betabaselibrary.model.netsuite

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class VendorValues(
    /* Image Background */
    @SerializedName("custrecordimagebackground")
    val custrecordimagebackground: List<NetSuiteString>,
    /* Image Logo */
    @SerializedName("custrecordimagelogo")
    val custrecordimagelogo: List<NetSuiteString>,
    /* Locations */
    @SerializedName("custrecordlocations")
    val custrecordlocations: List<NetSuiteString>,
    /* More Information URL */
    @SerializedName("custrecordmoreinfourl")
    val custrecordmoreinfourl: String,
    /* Shopify Vendor */
    @SerializedName("custrecordshopifyvendor")
    val custrecordshopifyvendor: String,
    /* External ID */
    @SerializedName("externalId")
    val externalId: List<NetSuiteString>,
    @SerializedName("isInactive")
    val isInactive: Boolean,
    @SerializedName("name")
    val name: String,
    /* No Hierarchy */
    @SerializedName("namenohierarchy")
    val namenohierarchy: String
) : Parcelable {
    /**
     * Mirrors writeToParcel one field at a time: three lists, two strings, another list, the flag,
     * then two strings. If two reads of the same kind, such as two lists, were swapped, nothing
     * would fail, but the data would silently land in the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        List(parcel.readInt()) { NetSuiteString.CREATOR.createFromParcel(parcel) },
        List(parcel.readInt()) { NetSuiteString.CREATOR.createFromParcel(parcel) },
        List(parcel.readInt()) { NetSuiteString.CREATOR.createFromParcel(parcel) },
        parcel.readString()!!,
        parcel.readString()!!,
        List(parcel.readInt()) { NetSuiteString.CREATOR.createFromParcel(parcel) },
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each list is written as its size followed by its elements, and each element writes its
        // own data straight into this parcel.
        parcel.writeInt(custrecordimagebackground.size)
        custrecordimagebackground.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeInt(custrecordimagelogo.size)
        custrecordimagelogo.forEach{
            it.writeToParcel(parcel, flags)
        }
        parcel.writeInt(custrecordlocations.size)
        custrecordlocations.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeString(custrecordmoreinfourl)
        parcel.writeString(custrecordshopifyvendor)
        parcel.writeInt(externalId.size)
        externalId.forEach {
            it.writeToParcel(parcel, flags)
        }
        // Parcel has no plain boolean write here, so the flag is written as 1 for true and 0 for
        // false to match the != 0 test when reading.
        parcel.writeInt(if (isInactive) 1 else 0)
        parcel.writeString(name)
        // This last write must stay last so that it matches the final readString in the
        // constructor.
        parcel.writeString(namenohierarchy)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VendorValues> {
        override fun createFromParcel(parcel: Parcel): VendorValues {
            return VendorValues(parcel)
        }

        override fun newArray(size: Int): Array<VendorValues?> {
            return arrayOfNulls(size)
        }
    }
}
