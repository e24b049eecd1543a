package com.caltafen.beta.betabaselibrary.newsidemenu.listener

/** End of a group of downloads: all finished, or one failed. */
interface DownloadCompletionListener {
    fun downloadCompleted()
    fun downloadFailed()
}
