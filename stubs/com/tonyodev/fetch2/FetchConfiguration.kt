// Stand-in for the Fetch2 download manager (com.tonyodev.fetch2.FetchConfiguration): how a Fetch instance works.
package com.tonyodev.fetch2

import android.content.Context
import okhttp3.OkHttpClient

class FetchConfiguration private constructor(
    val appContext: Context,
    val concurrentLimit: Int,
    val httpClient: OkHttpClient,
    val progressReportingIntervalMillis: Long
) {
    class Builder(context: Context) {
        private val appContext = context.applicationContext ?: context
        private var concurrentLimit = 1
        private var httpClient: OkHttpClient? = null
        private var progressReportingIntervalMillis = 500L

        /** How many downloads run at once (at least one). */
        fun setDownloadConcurrentLimit(limit: Int): Builder = apply { concurrentLimit = maxOf(1, limit) }

        fun setHttpClient(client: OkHttpClient): Builder = apply { httpClient = client }

        fun setProgressReportingInterval(millis: Long): Builder = apply { progressReportingIntervalMillis = maxOf(0L, millis) }

        fun build(): FetchConfiguration =
            FetchConfiguration(appContext, concurrentLimit, httpClient ?: OkHttpClient(), progressReportingIntervalMillis)
    }
}
