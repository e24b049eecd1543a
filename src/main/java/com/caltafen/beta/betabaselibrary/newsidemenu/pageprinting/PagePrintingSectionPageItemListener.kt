/*
 * Declares three callbacks, each returning nothing; the tapped page arrives as a nullable
 * PaperEditionHtml in every one.
 */
package com.caltafen.beta.betabaselibrary.newsidemenu.pageprinting

import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionHtml

/** Taps on one page of a section's page grid. */
interface PagePrintingSectionPageItemListener {
    fun onManagePagePrintingPageCheckBoxStatus(
        currentPlayerData: PaperEditionHtml?,
        listOfDownloadPages: ArrayList<PaperEditionHtml>?
    )
    /**
     * The position arrives as a String, not an Int, alongside the edition date.
     */
    fun onPagePrintingDownloadPageClick(currentPlayerData: PaperEditionHtml?, currentEditionDate: String, positionOfPage: String)
    fun onPageSelection(currentPlayerData: PaperEditionHtml?)
}
