package com.caltafen.beta.betabaselibrary.newsidemenu.print_ads

import com.caltafen.beta.betabaselibrary.data.network.response.PrintAdsResponse

/** The download icon of a print ad was tapped. */
interface AdDownloadClickListener {
    fun adDownloadClick(printAdItem: PrintAdsResponse.PrintAdItem)
}
