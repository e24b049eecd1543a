package com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.listeners

/** Told when a news alert opened from a sheet was closed. */
interface NewsAlertsBottomSheetListener {
    fun onNewsAlertDismiss()
}
