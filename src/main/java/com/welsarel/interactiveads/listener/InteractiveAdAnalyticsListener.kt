package com.welsarel.interactiveads.listener

import com.welsarel.interactiveads.data.RichMediaAd

/** Events of an ad page for the analytics: the page was shown, or a link in it was tapped. */
interface InteractiveAdAnalyticsListener {
    fun onInteractiveAdLoad(interactiveAd: RichMediaAd?)
    fun onInteractiveAdClick(interactiveAd: RichMediaAd?)
}
