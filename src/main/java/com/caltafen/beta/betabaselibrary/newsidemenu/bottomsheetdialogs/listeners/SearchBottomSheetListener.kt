package com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.listeners

/** A search result on the shown edition: go to its story and update the page info. */
interface SearchBottomSheetListener {
    fun onNavigatePageToStory()
    fun onUpdateSectionPageInfo(pageId: String)
}
