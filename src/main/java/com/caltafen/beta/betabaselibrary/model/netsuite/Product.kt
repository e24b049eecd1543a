/*
 * Models a Gson-parsed record with an id, a recordType and a nested ProductValues, and flattens
 * all three into one Parcel. Product writes its two strings and then lets ProductValues append its
 * own fields, so Creator must read the strings first and hand the same parcel on to
 * ProductValues.CREATOR.
 */
package com.caltafen.beta.betabaselibrary.model.netsuite

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Product(

    @SerializedName("id")
    val id: String,
    @SerializedName("recordType")
    val recordType: String,
    @SerializedName("values")
    val values: ProductValues

) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(recordType)
        // No length or marker comes before these fields, so the reader finds them purely by
        // position, directly after recordType.
        values.writeToParcel(parcel, flags)

    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Product> {
        override fun createFromParcel(parcel: Parcel): Product {
            return Product(
                parcel.readString()!!,
                parcel.readString()!!,
                ProductValues.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<Product?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Product> = Creator()
    }

}
