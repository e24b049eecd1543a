package com.caltafen.beta.betabaselibrary.data.network.response

import com.google.gson.annotations.SerializedName

/**
 * The addresses of the services the side menu and the slide panels open: print ads (and its product id),
 * advanced search, contact, help, the social pages (web and app links), inserts and the page-merge folder.
 * A field the configuration leaves out is null.
 */
data class ServiceConfigResponse(
    @SerializedName("apiUrl")
    val apiUrl: String? = null,
    @SerializedName("productId")
    val productId: String? = null,
    @SerializedName("advancedSearchUrl")
    val advancedSearchUrl: String? = null,
    @SerializedName("contactUrl")
    val contactUrl: String? = null,
    @SerializedName("eBladeHelpUrl")
    val eBladeHelpUrl: String? = null,
    @SerializedName("newsSlideHelpUrl")
    val newsSlideHelpUrl: String? = null,
    @SerializedName("facebookUrl")
    val facebookUrl: String? = null,
    @SerializedName("facebookAppUrl")
    val facebookAppUrl: String? = null,
    @SerializedName("twitterUrl")
    val twitterUrl: String? = null,
    @SerializedName("twitterAppUrl")
    val twitterAppUrl: String? = null,
    @SerializedName("instagramUrl")
    val instagramUrl: String? = null,
    @SerializedName("instagramAppUrl")
    val instagramAppUrl: String? = null,
    @SerializedName("insertsUrl")
    val insertsUrl: String? = null,
    @SerializedName("pdfPath")
    val pdfPath: String? = null
)
