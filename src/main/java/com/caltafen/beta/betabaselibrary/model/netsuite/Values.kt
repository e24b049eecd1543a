/*
 * Holds a record's values, filled by Gson from the SerializedName keys, and moves them through an
 * Android Parcel. writeToParcel writes each field in declaration order, and each list is written
 * as a count followed by its elements. The Parcel constructor reads back in exactly that order, so
 * the two must always change together.
 */
package com.caltafen.beta.betabaselibrary.model.netsuite

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Values(
    @SerializedName("custrecordclass")
    val custrecordclass: List<NetSuiteString>,
    /* Collection Description */
    @SerializedName("custrecorditemcollectiondescription")
    val custrecorditemcollectiondescription: String,
    /* CollectionImage */
    @SerializedName("custrecorditemcollectionimage")
    val custrecorditemcollectionimage: List<NetSuiteString>,
    /* Collection Items */
    @SerializedName("custrecorditemsincollection")
    val custrecorditemsincollection: List<NetSuiteString>,

    @SerializedName("name")
    val name: String
) : Parcelable {
    /**
     * Each list is rebuilt from its leading count, so a count of 2 runs createFromParcel twice and
     * a count of 0 gives an empty list. readString()!! throws if a null string was written.
     */
    constructor(parcel: Parcel) : this(
        List(parcel.readInt()) { NetSuiteString.CREATOR.createFromParcel(parcel) },
        parcel.readString()!!,
        List(parcel.readInt()) { NetSuiteString.CREATOR.createFromParcel(parcel) },
        List(parcel.readInt()) { NetSuiteString.CREATOR.createFromParcel(parcel) },
        parcel.readString()!!
    ) {
    }

    /**
     * Writing the size first is what lets the reader know how many elements follow.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(custrecordclass.size)
        custrecordclass.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeString(custrecorditemcollectiondescription)
        parcel.writeInt(custrecorditemcollectionimage.size)
        custrecorditemcollectionimage.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeInt(custrecorditemsincollection.size)
        custrecorditemsincollection.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android needs this companion to be named CREATOR to rebuild instances, and newArray only
     * allocates empty slots.
     */
    companion object CREATOR : Parcelable.Creator<Values> {
        override fun createFromParcel(parcel: Parcel): Values {
            return Values(parcel)
        }

        override fun newArray(size: Int): Array<Values?> {
            return arrayOfNulls(size)
        }
    }
}
