package com.caltafen.beta.betabaselibrary.model.paperedition

/**
 * The master manifest as the server sends it (paperRemoteManifestUrl): every edition it offers.
 */
data class PaperRemoteEditionManifest(
    val editions: List<PaperRemoteEdition>?
)
