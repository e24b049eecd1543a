package com.caltafen.beta.betabaselibrary.model.netsuite

import com.google.gson.annotations.SerializedName

/**
 * A campaign's phone image: text is the image path, value the file id.
 */
data class Custrecordimagemobile(
    @SerializedName("text")
    val text: String,
    @SerializedName("value")
    val value: String
)
