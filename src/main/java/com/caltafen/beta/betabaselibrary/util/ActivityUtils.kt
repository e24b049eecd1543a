package com.caltafen.beta.betabaselibrary.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.bumptech.glide.Glide
import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import timber.log.Timber
import java.util.concurrent.Executors

class ActivityUtils {
    companion object {
        private val diskCacheExecutor = Executors.newSingleThreadExecutor()

        /**
         * Empties Glide's memory cache now (main thread) and its disk cache in the background.
         */
        @JvmStatic
        fun cleanGlideCache(context: Context) {
            val appContext = context.applicationContext
            Glide.get(appContext).clearMemory()
            diskCacheExecutor.execute {
                try {
                    Glide.get(appContext).clearDiskCache()
                } catch (e: Exception) {
                    Timber.e(e, "Could not clear the Glide disk cache")
                }
            }
        }

        /**
         * Opens a URL: in another app (the browser) when [openExternally] is set, otherwise in the
         * in-app browser. Without an app to take it, the in-app browser is used.
         */
        @JvmStatic
        fun openNewPage(context: Context?, url: String?, openExternally: Boolean) {
            if (context == null || url.isNullOrEmpty()) return
            if (openExternally) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                if (context !is android.app.Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                try {
                    context.startActivity(intent)
                    return
                } catch (e: ActivityNotFoundException) {
                    Timber.w("No app opens %s; using the in-app browser", url)
                }
            }
            BetaBaseApplication.openWebUrl(context, url)
        }
    }
}
