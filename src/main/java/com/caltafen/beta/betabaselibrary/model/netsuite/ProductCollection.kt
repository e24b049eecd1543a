/*
 * Pairs an id and a recordType with a Values object, parsed by Gson and carried through an Android
 * Parcel. The two strings go first and Values writes straight after them into the same parcel.
 * Creator therefore reads the strings and then passes the parcel, now positioned at the Values
 * data, to Values.CREATOR.
 */
package com.caltafen.beta.betabaselibrary.model.netsuite

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ProductCollection(
    @SerializedName("id")
    val id: String,
    @SerializedName("recordType")
    val recordType: String,
    @SerializedName("values")
    val values: Values
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(recordType)
        values.writeToParcel(parcel, flags)

    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ProductCollection> {
        override fun createFromParcel(parcel: Parcel): ProductCollection {
            return ProductCollection(
                parcel.readString()!!,
                parcel.readString()!!,
                Values.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<ProductCollection?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductCollection> = Creator()
    }
}
