package com.caltafen.beta.betabaselibrary.service.paper

/**
 * A section front image to fetch: its section, server URL and local file name.
 */
data class RemoteSectionImageInfo(
    val sectionLetter: String,
    val remoteImageUrl: String,
    val imageName: String
)
