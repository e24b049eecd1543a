package com.caltafen.beta.betabaselibrary.ui.marketplace

import android.app.Dialog
import androidx.fragment.app.FragmentActivity

/**
 * The window of MarketplaceDialog. The dialog cannot be cancelled, so back does not close it:
 * back goes one screen back inside the marketplace instead, while there is a screen to go back to.
 */
class MarketplaceDialogWindow(
    private val marketplaceDialog: MarketplaceDialog,
    activity: FragmentActivity,
    theme: Int
) : Dialog(activity, theme) {

    @Deprecated("Dialog.onBackPressed is the only back hook of a platform dialog")
    override fun onBackPressed() {
        val fragment = marketplaceDialog.fragment
        if (fragment != null && fragment.isAdded && fragment.childFragmentManager.backStackEntryCount > 1) {
            fragment.onMarketplaceBack()
        } else {
            super.onBackPressed()
        }
    }
}
