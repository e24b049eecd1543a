package com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.listeners

/** Section taps of the sections sheet: open the section, or download its PDF. */
interface SectionsBottomSheetListener {
    fun onPaperSectionItemSelectionByName(section: String)
    fun onPaperSectionItemDownloadSelection(section: String)
}
