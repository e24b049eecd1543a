package com.caltafen.beta.betabaselibrary.model.paperedition

/**
 * The images of one page, and whether all of them have been downloaded.
 */
data class PaperEditionArticleImages(
    val count: Int,
    val images: List<PaperEditionImages>?,
    val pageNumber: Int,
    var isComplete: Boolean
)
