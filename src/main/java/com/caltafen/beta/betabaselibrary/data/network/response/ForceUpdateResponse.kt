package com.caltafen.beta.betabaselibrary.data.network.response

import com.google.gson.annotations.SerializedName

/**
 * Update policy of the app and the texts shown when news-alert access is limited.
 */
data class ForceUpdateResponse(
    @SerializedName("mandatoryUpdateAndroid")
    val isMandatoryUpdateAndroid: Boolean = false,
    @SerializedName("accessLimitedHeaderText")
    val accessLimitedHeaderText: String = "",
    @SerializedName("accessLimitedDescText")
    val accessLimitedDescText: String = ""
)
