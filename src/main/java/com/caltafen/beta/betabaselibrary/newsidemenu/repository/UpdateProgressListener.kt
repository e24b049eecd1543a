package com.caltafen.beta.betabaselibrary.newsidemenu.repository

import java.io.File

/** Progress and outcome of a PDF download; fileType tells which kind of PDF it was. */
interface UpdateProgressListener {
    fun downloadFailed(fileType: String?, msg: String)
    fun downloadCompleted(downloadedFile: File?, fileType: String?)
    fun updateProgress(downloadProgress: Int)
}
