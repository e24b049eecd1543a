package com.caltafen.beta.betabaselibrary.model.netsuite

import com.google.gson.annotations.SerializedName

data class LocationValues(
    @SerializedName("name")
    val name: String,
    /* Headline above the landing page's featured products */
    @SerializedName("custrecordfeatureditemsheadline")
    val custrecordfeatureditemsheadline: String,
    /* The campaign shown between the featured shops and the featured products (value = campaign id) */
    @SerializedName("custrecordmidcampaign")
    val custrecordmidcampaign: List<NetSuiteString>?
)
