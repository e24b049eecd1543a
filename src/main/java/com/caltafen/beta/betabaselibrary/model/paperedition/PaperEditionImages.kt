package com.caltafen.beta.betabaselibrary.model.paperedition

/**
 * One image of a page: its full server URL, and whether it has been downloaded.
 */
class PaperEditionImages(val path: String, isCompleted: Boolean) {
    var isComplete: Boolean = isCompleted
}
