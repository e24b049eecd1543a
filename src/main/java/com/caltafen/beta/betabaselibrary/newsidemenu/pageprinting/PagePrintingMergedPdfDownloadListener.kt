package com.caltafen.beta.betabaselibrary.newsidemenu.pageprinting

/** Gets the answer of the merge request; null when the request failed. */
interface PagePrintingMergedPdfDownloadListener {
    fun onDownLoadMergedPdfEnable(mergedApiResponse: MergePdfResponse?)
}
