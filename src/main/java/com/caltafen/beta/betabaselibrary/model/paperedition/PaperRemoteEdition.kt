package com.caltafen.beta.betabaselibrary.model.paperedition

import com.welsarel.interactiveads.data.RichMediaAd
import com.welsarel.interactiveads.data.RichMediaAds

/**
 * One edition entry of the master manifest.
 *
 * @property date edition date as yyyyMMdd
 * @property sectionPages zero-based index of the first page of each section
 * @property pageArray page ids in reading order
 * @property articles article id to the ids of the pages it runs on
 * @property doublePageArray ids of the pages that have a double-page spread
 */
data class PaperRemoteEdition(
    val date: Int,
    val dateString: String,
    val lastModified: String?,
    val adsLastModified: String?,
    val richMediaAdsLastModified: String?,
    val sections: List<String>?,
    val sectionPages: List<Int>,
    val pageArray: MutableList<Int>?,
    val articles: Map<String, MutableList<Int>>?,
    val doublePageArray: List<Int>?,
    val interactiveAds: List<RichMediaAd>?,
    val sectionPageIdsMap: List<PaperSectionPageIds>?,
    val richMediaAds: List<RichMediaAds>?
)
