/*
 * Carries the fields of a product record as Gson reads them from JSON, with three fields arriving
 * as lists of NetSuiteString pairs, and serializes them into an Android Parcel. writeToParcel
 * emits the fields in declaration order and writes each list as an int count followed by its
 * entries. Creator.createFromParcel reads them back in that exact sequence into the constructor's
 * positional arguments. Adding, removing or reordering a field means changing both methods
 * together, or every later read lands on the wrong data.
 */
package com.caltafen.beta.betabaselibrary.model.netsuite

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class ProductValues(

    @SerializedName("baseprice")
    val baseprice: String,
    @SerializedName("class")
    val classX: List<NetSuiteString>,
    @SerializedName("custitem_magentoid")
    val custitemMagentoid: String,
    @SerializedName("featureddescription")
    val featureddescription: String,
    @SerializedName("itemid")
    val itemid: String,
    @SerializedName("location")
    val location: List<NetSuiteString>,
    @SerializedName("manufacturer")
    val manufacturer: String,
    @SerializedName("modified")
    val modified: String,
    @SerializedName("storedescription")
    val storedescription: String,
    @SerializedName("storedisplayimage")
    val storedisplayimage: List<NetSuiteString>,
    @SerializedName("storedisplayname")
    val storedisplayname: String

) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(baseprice)
        // The count tells the reader how many entries follow; for example, two class entries write
        // 2 and then four strings, a text and a value for each.
        parcel.writeInt(classX.size)
        for(item in classX){
            item.writeToParcel(parcel, flags)
        }
        parcel.writeString(custitemMagentoid)
        parcel.writeString(featureddescription)
        parcel.writeString(itemid)
        parcel.writeInt(location.size)
        for(item in location){
            item.writeToParcel(parcel, flags)
        }
        parcel.writeString(manufacturer)
        parcel.writeString(modified)
        parcel.writeString(storedescription)
        parcel.writeInt(storedisplayimage.size)
        for(item in storedisplayimage){
            item.writeToParcel(parcel, flags)
        }
        // storedisplayname is the last value, so when Product writes a ProductValues, its parcel
        // data ends here.
        parcel.writeString(storedisplayname)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ProductValues> {
        /**
         * Arguments are evaluated left to right, so each readString and each apply block consumes
         * the parcel in the order writeToParcel produced; a count of 0 yields an empty ArrayList.
         */
        override fun createFromParcel(parcel: Parcel): ProductValues {
            return ProductValues(
                parcel.readString()!!,
                ArrayList<NetSuiteString>().apply {
                    val size = parcel.readInt()
                    for (i in 0 until size) {
                        add(NetSuiteString.CREATOR.createFromParcel(parcel))
                    }
                },
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                ArrayList<NetSuiteString>().apply {
                    val size = parcel.readInt()
                    for (i in 0 until size) {
                        add(NetSuiteString.CREATOR.createFromParcel(parcel))
                    }
                },
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                ArrayList<NetSuiteString>().apply {
                    val size = parcel.readInt()
                    for (i in 0 until size) {
                        add(NetSuiteString.CREATOR.createFromParcel(parcel))
                    }
                },
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ProductValues?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductValues> = Creator()
    }

}
