/*
 * Callbacks the pages sheet uses to have its host fetch PDFs. They cover a section file, a single
 * page file and several chosen pages merged into one output file, plus a check on a merged file
 * for the chosen pages.
 */
package com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.listeners

import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionHtml

/** PDF downloads asked for from the pages (page printing) sheet. */
interface PagePrintingBottomSheetListener {
    fun onManageEditionSectionPdfFileDownload(sectionName: String)
    fun onManageMergePagePrintingPdfFileDownload(
        lastLoadedEdition: String,
        url: String,
        selectedPagesTobeMerged: String,
        outputPdfFile: String,
        message: String
    )
    fun onCheckMergedPdfFileOfflineAvailability(lastLoadedEdition: String, selectedPages: String)
    fun onManagePagePrintingPdfFileDownload(mHtmlObj: PaperEditionHtml, lastLoadedEdition: String, position: String)
}
