package com.caltafen.beta.betabaselibrary.util

import android.content.Context
import android.content.res.Configuration
import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences

class OrientationUtils {
    companion object {
        /** Smallest screen width, in dp, from which a device counts as a tablet. */
        private const val TABLET_SMALLEST_WIDTH_DP = 600

        /** Whether this device has a tablet-sized screen. */
        val isTabletDeviceType: Boolean
            get() = BetaBaseApplication.getAppApplicationContext().resources.configuration
                .smallestScreenWidthDp >= TABLET_SMALLEST_WIDTH_DP

        fun getIsTabletDeviceType(): Boolean = isTabletDeviceType

        /**
         * Two pages side by side: only when the user chose double pages and the screen is in
         * landscape.
         */
        fun showDoublePage(context: Context): Boolean =
            LocalUserPreferences.getSharedInstance().showDoublePage() &&
                context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }
}
