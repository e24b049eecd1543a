package com.welsarel.interactiveads.data

/**
 * The ads placed after one page of an edition: pageId is the page they follow.
 */
data class RichMediaAds(
    val pageId: Int?,
    val adsList: List<RichMediaAd>?
)
