package com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import com.caltafen.beta.betabaselibrary.extension.hideDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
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

/** A side-menu sheet's view model whose requests run in its own scope and end with it; a new request stops the one still running. */
abstract class SheetRequestViewModel : ViewModel() {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private var runningCall: Call? = null

    private var runningJob: Job? = null

    /** Fetches url off the main thread and hands its body (null: the request failed) to onBody on the main thread. */
    protected fun fetch(url: String, onBody: (String?) -> Unit) {
        synchronized(this) {
            runningJob?.cancel()
            runningCall?.cancel()
        }
        runningJob = scope.launch {
            onBody(withContext(Dispatchers.IO) {
                SheetHttpClient.get(url) { call ->
                    synchronized(this@SheetRequestViewModel) { if (isActive) runningCall = call else call.cancel() }
                }
            })
        }
    }

    protected fun cancelRequest() {
        synchronized(this) {
            runningCall?.cancel()
            runningCall = null
        }
    }

    /** The sheet is going away: stop the running request and take any progress dialog down. */
    fun dismiss(context: Context) {
        cancelRequest()
        context.hideDialog()
    }

    override fun onCleared() {
        scope.cancel()
        cancelRequest()
        super.onCleared()
    }
}
