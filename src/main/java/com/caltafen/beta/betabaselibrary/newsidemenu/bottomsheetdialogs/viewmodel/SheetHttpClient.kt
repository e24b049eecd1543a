package com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.viewmodel

import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * The HTTP client the side menu's view models share: no cache, 60 s timeouts. get() runs the request
 * on the calling thread; the call is handed to onCall first so a view model can cancel it.
 */
internal object SheetHttpClient {

    private val client = OkHttpClient.Builder()
        .cache(null)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build()

    /** The body of a successful answer, or null when the request failed or was cancelled. */
    fun get(url: String, onCall: (Call) -> Unit = {}): String? {
        val request = try {
            Request.Builder().url(url).build()
        } catch (e: IllegalArgumentException) {
            Timber.e(e, "HTTP :: invalid url %s", url)
            return null
        }
        val call = client.newCall(request)
        onCall(call)
        return try {
            call.execute().use { response ->
                if (response.isSuccessful) response.body?.string() else {
                    Timber.w("HTTP :: %d from %s", response.code, url)
                    null
                }
            }
        } catch (e: IOException) {
            Timber.e(e, "HTTP :: request failed %s", url)
            null
        }
    }
}
