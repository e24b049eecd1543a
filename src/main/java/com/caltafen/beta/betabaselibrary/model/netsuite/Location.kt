package com.caltafen.beta.betabaselibrary.model.netsuite

import com.google.gson.annotations.SerializedName

/**
 * A NetSuite location (the market the app sells in): its featured vendors and products are those
 * that name it, and it names the landing page's mid campaign.
 */
data class Location(
    @SerializedName("id")
    val id: String,
    @SerializedName("recordType")
    val recordType: String,
    @SerializedName("values")
    val values: LocationValues
)
