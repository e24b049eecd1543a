package com.caltafen.beta.betabaselibrary.newsidemenu.listener

/**
 * Navigation asked for from the table of contents. hasStory tells that a story was chosen on the
 * page (its id is in the preferences), so the viewer scrolls to it.
 */
interface PageSectionListener {
    fun onSectionClick(sectionName: String)
    fun onPageClick(pageId: String, hasStory: Boolean = false)
}
