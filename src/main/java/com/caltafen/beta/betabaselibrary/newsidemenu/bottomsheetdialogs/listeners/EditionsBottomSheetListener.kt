package com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.listeners

/** Told when an edition was picked in the editions sheet. */
interface EditionsBottomSheetListener {
    fun onEditionItemSelected()
}
