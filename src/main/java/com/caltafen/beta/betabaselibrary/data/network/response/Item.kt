package com.caltafen.beta.betabaselibrary.data.network.response

/**
 * One story found by the search service: its id, the numeric date (yyyyMMdd) of the edition it
 * ran in, its texts and the path of its image ("" without one).
 */
data class Item(
    val storyId: Long = 0L,
    val publishDate: Int = 0,
    val title: String = "",
    val subTitle: String = "",
    val body: String = "",
    val image: String = ""
)
