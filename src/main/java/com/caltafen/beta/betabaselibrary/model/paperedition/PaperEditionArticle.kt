package com.caltafen.beta.betabaselibrary.model.paperedition

/**
 * An article of the edition with the pages it runs on.
 */
data class PaperEditionArticle(
    val pages: List<PaperEditionPage>?,
    val id: String
)
