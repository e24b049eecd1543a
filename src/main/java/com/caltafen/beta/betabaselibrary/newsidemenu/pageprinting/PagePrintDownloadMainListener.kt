/*
 * Declares callbacks only, each returning nothing, so information flows one way to the
 * implementer.
 */
package com.caltafen.beta.betabaselibrary.newsidemenu.pageprinting

import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionHtml

/** What a section's page grid tells the pages sheet. */
interface PagePrintDownloadMainListener {
    /**
     * completeEdition is nullable, so implementers must handle a missing page list alongside both
     * flags.
     */
    fun onDownLoadEnable(
        hasSelectedAllPages: Boolean,
        hasSelectedSinglePage: Boolean,
        completeEdition: ArrayList<PaperEditionHtml>?
    )
    fun onPageSelection(pageId: String)
    fun onPagePrintingDownloadPageClick(paperEditionHtml: PaperEditionHtml, currentEditionDate: String, positionOfPage: String)
}
