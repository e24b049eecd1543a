package com.caltafen.beta.betabaselibrary.newsidemenu

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewDatabase
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * A bottom sheet that covers the whole screen and cannot be dragged down, for flows the user has to
 * finish or close with the sheet's own button (mandatory update, account deletion).
 */
open class BaseFullScreenBottomSheetDialogFragment : BaseBottomSheetDialogFragment() {

    override fun onSheetShown(sheet: View, behavior: BottomSheetBehavior<View>) {
        sheet.layoutParams = sheet.layoutParams.apply { height = ViewGroup.LayoutParams.MATCH_PARENT }
        behavior.isDraggable = false
        super.onSheetShown(sheet, behavior)
    }

    /** Drops the WebView's cached pages and the stored web data, so the page is fetched fresh. */
    fun clearCache(webView: WebView?) {
        webView?.clearCache(true)
        webView?.clearHistory()
        WebStorage.getInstance().deleteAllData()
    }

    /**
     * Removes every cookie and the saved HTTP sign-in data, so no earlier web session is carried
     * into the page.
     */
    fun clearCookies(context: Context?) {
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
        context?.let { WebViewDatabase.getInstance(it).clearHttpAuthUsernamePassword() }
    }
}
