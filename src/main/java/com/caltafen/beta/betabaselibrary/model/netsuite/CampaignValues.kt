package com.caltafen.beta.betabaselibrary.model.netsuite

import com.google.gson.annotations.SerializedName

data class CampaignValues(
    /* One of the Campaign.CAMPAIGN_TYPE_* values */
    @SerializedName("type")
    val type: String,
    /* Banner image for tablets; its text is an image path on the NetSuite image host */
    @SerializedName("custrecordimagetablet")
    val custrecordimagetablet: List<Custrecordimagetablet>,
    /* Banner image for phones */
    @SerializedName("custrecordimagemobile")
    val custrecordimagemobile: List<Custrecordimagemobile>,
    /* Promoted item (value = product id) */
    @SerializedName("custrecordreferenceitem")
    val custrecordreferenceitem: List<NetSuiteString>,
    /* Promoted item collection (value = collection id) */
    @SerializedName("custrecordreferenceitemcollection")
    val custrecordreferenceitemcollection: List<NetSuiteString>,
    /* Promoted vendor (value = vendor id) */
    @SerializedName("custrecordreferencevendor")
    val custrecordreferencevendor: List<NetSuiteString>,
    /* Discount code applied at checkout */
    @SerializedName("custrecordshopifycode")
    val custrecordshopifycode: String
)
