package com.caltafen.beta.betabaselibrary.newsidemenu.pageprinting

import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.JsonParseException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Asks the server to merge the checked pages into one PDF. The request URL already names the pages,
 * the channel, the edition date and the storage path.
 */
class PageprintingViewModel : ViewModel() {

    /** Requests run here and end with the view model. */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private val client = OkHttpClient.Builder()
        .cache(null)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build()

    /**
     * GETs mergeItemsUrl and hands the parsed answer to the listener on the main thread; a failed
     * request or an answer that is not JSON reaches it as null.
     */
    fun getMergedPdfFileDetails(mergeItemsUrl: String, listener: PagePrintingMergedPdfDownloadListener) {
        scope.launch {
            val response = withContext(Dispatchers.IO) { requestMerge(mergeItemsUrl) }
            listener.onDownLoadMergedPdfEnable(response)
        }
    }

    private fun requestMerge(mergeItemsUrl: String): MergePdfResponse? {
        return try {
            client.newCall(Request.Builder().url(mergeItemsUrl).build()).execute().use { response ->
                val body = response.body?.string()
                Timber.d("PAGE :: merge response %d %s", response.code, body)
                if (body.isNullOrEmpty()) null else Gson().fromJson(body, MergePdfResponse::class.java)
            }
        } catch (e: IOException) {
            Timber.e(e, "PAGE :: merge request failed")
            null
        } catch (e: JsonParseException) {
            Timber.e(e, "PAGE :: merge response unreadable")
            null
        } catch (e: IllegalArgumentException) {
            Timber.e(e, "PAGE :: merge url invalid")
            null
        }
    }

    override fun onCleared() {
        scope.cancel()
        super.onCleared()
    }
}
