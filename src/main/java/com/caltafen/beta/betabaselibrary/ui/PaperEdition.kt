package com.caltafen.beta.betabaselibrary.ui

import com.caltafen.beta.betabaselibrary.model.paperedition.LocalPaperEdition

/**
 * A paper edition as the edition lists show it: the local manifest entry that
 * PaperMasterManifestManager keeps.
 */
typealias PaperEdition = LocalPaperEdition
