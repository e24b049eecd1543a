package com.caltafen.beta.betabaselibrary.newsidemenu.toc

import com.caltafen.beta.betabaselibrary.data.models.StoryObject

/** Taps in the table of contents: a section, a story title, or a page. */
interface TocSectionArrowClickListener {
    fun onSectionArrowClickListener(selectedSectionLetter: String, secPosition: Int)
    fun onStoryTitleClickListener(storyObject: StoryObject, pageIndex: Int, pageId: String)
    fun onPageArrowClickListener(position: Int, pageId: String)
}
