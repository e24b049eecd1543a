package com.welsarel.pdfviewer

/**
 * Which pages of the shown PDF have been asked to render, so a page fragment whose view is made
 * again (the pager recycles them) does not render its page a second time.
 */
object PdfPageManager {

    private var openPages = BooleanArray(0)

    /** Starts a new document of numberOfPages pages, none of them open. */
    @Synchronized
    fun initialize(numberOfPages: Int) {
        openPages = BooleanArray(numberOfPages)
    }

    @Synchronized
    fun isPageOpen(pageIndex: Int): Boolean = pageIndex in openPages.indices && openPages[pageIndex]

    @Synchronized
    fun openPage(pageIndex: Int) {
        if (pageIndex in openPages.indices) {
            openPages[pageIndex] = true
        }
    }
}
