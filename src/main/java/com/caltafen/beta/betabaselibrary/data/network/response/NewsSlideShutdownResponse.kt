package com.caltafen.beta.betabaselibrary.data.network.response

import com.google.gson.annotations.SerializedName

/**
 * The notice shown in slide mode when it is being shut down. Title and description are HTML.
 */
data class NewsSlideShutdownResponse(
    @SerializedName("requiredShutdownPopup")
    val requiredShutdownPopup: Boolean = false,
    @SerializedName("shutdownTitle")
    val shutdownTitle: String = "",
    @SerializedName("shutdownDescription")
    val shutdownDescription: String = "",
    @SerializedName("forceSwitchEBlade")
    val forceSwitchEBlade: Boolean = false
)
