/*
 * Holds a record's id, record type and nested VendorValues, filled by Gson and moved through an
 * Android Parcel. The two strings are written first and the VendorValues fields inline after them,
 * and the Parcel constructor reads them in that same order.
 */
package com.caltafen.beta.betabaselibrary.model.netsuite

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Vendor(
    @SerializedName("id")
    val id: String,
    @SerializedName("recordType")
    val recordType: String,
    @SerializedName("values")
    val values: VendorValues
) : Parcelable {
    /**
     * The two readString()!! calls throw if a null id or recordType was written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        VendorValues.CREATOR.createFromParcel(parcel)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(recordType)
        values.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Vendor> {
        override fun createFromParcel(parcel: Parcel): Vendor {
            return Vendor(parcel)
        }

        override fun newArray(size: Int): Array<Vendor?> {
            return arrayOfNulls(size)
        }
    }
}
