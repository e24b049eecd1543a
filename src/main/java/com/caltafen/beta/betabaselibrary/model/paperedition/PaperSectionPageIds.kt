package com.caltafen.beta.betabaselibrary.model.paperedition

/**
 * The pages of one section (sectionPageIdsMap entry of the manifest).
 */
data class PaperSectionPageIds(
    val section: String,
    val pageIds: List<PaperSectionPageId>?
)

/**
 * A page id with its page number within the edition.
 */
data class PaperSectionPageId(
    val id: Int,
    val page: Int
)
