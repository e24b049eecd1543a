package com.caltafen.beta.betabaselibrary.model.paperedition

/**
 * One page of a paper edition as the viewer shows it, or an ad page placed between pages.
 *
 * @property sectionName name of the section (for an ad page, its section letter)
 * @property file local path of the page HTML, relative to the external files dir
 *   (for an ad page, the full URL of its index file)
 * @property pageNumber one-based page number in the edition
 * @property page page id (for an ad page, the rich-media id)
 * @property hasSectionHeader the page is the first of its section
 * @property isDoublePage a double-page spread exists for this page
 * @property isInteractiveAdPage the entry is an ad page, not an edition page
 * @property pagePosition position of the page within the pager
 * @property beforePageId id of the page an ad page follows
 */
data class PaperEditionHtml(
    val sectionName: String,
    val file: String,
    val pageNumber: Int = 0,
    val sectionLetter: String = "",
    val page: String,
    val hasSectionHeader: Boolean = false,
    val isDownloaded: Boolean = false,
    val isImagesDownloaded: Boolean = false,
    var isDoublePage: Boolean = false,
    val isInteractiveAdPage: Boolean = false,
    var pagePosition: Int = 0,
    val beforePageId: Int = -1
) {
    /** Checked in the page-printing selection. */
    var isChecked: Boolean = false

    /** Thumbnail URL of the page in the page-printing grid. */
    var sectionImageUrl: String? = null

    /** Title shown for the page in the page-printing grid. */
    var sectionTitle: String? = null
}
