package com.caltafen.beta.betabaselibrary.model.paperedition

/**
 * Local path of the front-page thumbnail of a section.
 */
data class PaperEditionSectionImages(
    val path: String,
    val sectionLetter: String
)
