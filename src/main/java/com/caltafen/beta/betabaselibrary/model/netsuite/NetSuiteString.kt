/*
 * Holds a text/value pair that Gson fills from the "text" and "value" JSON keys, and carries it
 * through an Android Parcel; writeToParcel and Creator.createFromParcel must handle the two
 * strings in the same order.
 */
package com.caltafen.beta.betabaselibrary.model.netsuite

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class NetSuiteString(

    @SerializedName("text")
    val text: String,
    @SerializedName("value")
    val value: String

) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<NetSuiteString> {
        /**
         * Reads text and then value, mirroring writeToParcel; the !! throws NullPointerException
         * if a null string comes back from the parcel.
         */
        override fun createFromParcel(parcel: Parcel): NetSuiteString {
            return NetSuiteString(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<NetSuiteString?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NetSuiteString> = Creator()
    }

}
