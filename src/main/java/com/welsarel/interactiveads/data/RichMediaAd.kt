package com.welsarel.interactiveads.data

/**
 * A rich-media or interactive ad of a paper edition (richMediaAds[].adsList[] of the manifest).
 *
 * @property sectionLetter section the ad page belongs to
 * @property tablet shown on tablets
 * @property mobile shown on phones
 * @property adType "Interactive Ad" for interactive ads, otherwise a rich-media ad or puzzle
 * @property indexFileUrl ad page HTML, relative to the paper base URL
 * @property thumbnailUrl ad thumbnail, relative to the paper base URL
 * @property isPuzzleChecked the ad is listed among the puzzles
 */
data class RichMediaAd(
    val richMediaId: Int?,
    val sectionLetter: String?,
    val tablet: Boolean,
    val mobile: Boolean,
    val adType: String?,
    val indexFileUrl: String?,
    val thumbnailUrl: String?,
    val editionDate: Int?,
    val pageId: Int?,
    val isPuzzleChecked: Boolean
)
