package com.welsarel.interactiveads.listener

import com.welsarel.interactiveads.data.RichMediaAd

/** An ad picked in the ads list; the host shows the edition page the ad sits on. */
interface RichMediaAdSelectionListener {
    fun onRichMediaAdSelect(richMediaAd: RichMediaAd)
}
