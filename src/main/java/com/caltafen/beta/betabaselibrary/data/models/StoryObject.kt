package com.caltafen.beta.betabaselibrary.data.models

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName

import timber.log.Timber

/**
 * A story placed on a paper page, as the page HTML describes it in the JSON of its data-info
 * attribute. ID is the story id the page script scrolls to.
 */
data class StoryObject(
    @SerializedName("ID") val ID: Long? = null,
    @SerializedName("title") val title: String? = null
)

/**
 * Parses one data-info JSON text. Returns null when the text is not a JSON object.
 */
fun convertToStoryObjectDataGson(storyInfo: String): StoryObject? {
    return try {
        Gson().fromJson(storyInfo, StoryObject::class.java)
    } catch (e: JsonSyntaxException) {
        Timber.d("StoryObject :: unreadable data-info $storyInfo")
        null
    }
}
