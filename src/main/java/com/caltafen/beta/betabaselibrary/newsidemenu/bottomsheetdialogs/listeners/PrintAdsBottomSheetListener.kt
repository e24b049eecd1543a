package com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.listeners

import com.caltafen.beta.betabaselibrary.data.network.response.PrintAdsResponse

/** Download of one print ad's PDF, asked for from the print ads sheet. */
interface PrintAdsBottomSheetListener {
    fun onManagePrintAdPdfFileDownload(printAdItem: PrintAdsResponse.PrintAdItem)
}
