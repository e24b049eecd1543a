/*
 * Downloads the font files listed in a per-edition JSON manifest into the app's private fonts
 * directory, and builds a generated CSS stylesheet that adds a rule for each downloaded font. Both
 * refresh methods first seed that directory and a base stylesheet from bundled assets. They then
 * fetch the manifest through one shared Volley queue and queue a raw-bytes request for each font
 * not already on disk. Each font that finishes or fails is removed from a pending map, and when
 * the map empties the caller's callback runs. The edition date is stored in shared preferences
 * only when every queued font succeeded, and isDateReady reads that stored set back.
 */
package com.caltafen.beta.betabaselibrary.service.paper

import android.content.Context
import android.net.Uri
import android.text.format.DateFormat
import android.util.Log
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.util.BetaIOException
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import kotlin.io.readBytes
import kotlin.io.writeBytes
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * All state and behaviour live in the companion object, so callers use the class without creating
 * instances.
 */
class FontDownloadService {
    companion object {
        /**
         * Name of the preferences file that holds the set of edition dates whose fonts are
         * complete.
         */
        private const val PREFS_FONTS = "PREFS_FONTS"
        /**
         * Key of the string set inside PREFS_FONTS that updateCompletedDates writes and
         * isDateReady reads.
         */
        private const val FONT_COMPLETED_DATES = "FONT_COMPLETED_DATES"

        /**
         * Asset folder whose files are copied into the fonts directory the first time either
         * refresh method runs.
         */
        private const val ASSET_FONT_PATH = "paperfonts"

        /**
         * Created lazily by obtainQueue and then reused, so every manifest and font request from
         * every call goes through one queue.
         */
        private var sharedQueue: RequestQueue? = null

        /**
         * Builds the queue from the application context, so the queue does not hold on to the
         * Context passed by the first caller.
         */
        private fun obtainQueue(context: Context): RequestQueue =
            sharedQueue ?: Volley.newRequestQueue(context.applicationContext).also { sharedQueue = it }

        /**
         * Fetches the manifest for one edition. onFinished is called when the manifest request
         * fails, when the manifest has no Fonts key, on a JSON error, or when the pending map
         * empties.
         */
        fun refreshFonts(context: Context, editionNumericDate: String, onFinished: () -> Unit) {
            Timber.d("Fonts downloading started...")

            val requestQueue = obtainQueue(context)

            // The older URL format appends the date directly to the configured prefix, while
            // refreshFontsNewUrl passes it as a format argument.
            val fontUrl = context.getString(R.string.paperFontUrl) + editionNumericDate
            val baseUrl = context.getString(R.string.paperBaseUrl)

            // File(parent, child) joins the two paths, so the leading slash still resolves to a
            // fonts folder inside filesDir.
            val androidFontsDir = File(context.filesDir, "/fonts")

            // Runs synchronously before the request is queued, so the base stylesheet already
            // exists when appendCss later appends rules to it.
            initFontsFromAssetsIfNeeded(context)

            val request =
                JsonObjectRequest(Request.Method.GET, fontUrl, null, Response.Listener { response ->
                    try {
                        // A manifest without a Fonts key ends the run at once and records no date.
                        if (response.has("Fonts")) {
                            // Font files go through the same shared queue as the manifest
                            // request.
                            val fontsToDo: HashMap<String, String> = HashMap()
                            // The date counts as ready only when no font of its manifest failed.
                            var fontFailed = false
                            // The lambda reads fontFailed when it is invoked, not when it is
                            // created, so a failure recorded after this line still keeps the date
                            // from being stored.
                            val fontsDone = { if (!fontFailed) updateCompletedDates(context, editionNumericDate); onFinished() }

                            val fontJson = response.getJSONObject("Fonts")
                            // Each key is used both as the map key and as the family name in the
                            // CSS rule. Its value object must contain a FontFilename string.
                            for (font in fontJson.keys()) {
                                val fontFileJson = fontJson.get(font) as JSONObject
                                // For a FontFilename of "dir/sub/Serif.ttf", the local file is
                                // fonts/Serif.ttf, but the download URL is baseUrl followed by the
                                // full "dir/sub/Serif.ttf". An entry whose path has no last
                                // segment is skipped and never counted.
                                Uri.parse(fontFileJson.get("FontFilename") as String).lastPathSegment?.let { File(it).name }?.let {

                                    val fontFile = File(androidFontsDir, it)

                                    // A font already on disk is not downloaded, and no CSS rule is
                                    // appended for it on this run.
                                    if (!fontFile.exists()) {
                                        Log.i("FontDownloadService", "Adding font " + it)
                                        // The key is added before the request is queued, so it is
                                        // present when that request's response or error arrives.
                                        fontsToDo.put(font, it)

                                        val fontRequest =
                                            object : Request<ByteArray>(
                                                Request.Method.GET,
                                                baseUrl + fontFileJson.get("FontFilename"),
                                                Response.ErrorListener { fontFailed = true; removeAndCheckIfDone(fontsToDo, font, onFinished) }
                                            ) {
                                                // Passes the raw body through unchanged. Parsing the
                                                // cache headers lets Volley cache the font response
                                                // like any other.
                                                override fun parseNetworkResponse(networkResponse: NetworkResponse?): Response<ByteArray> {
                                                    return Response.success(
                                                        networkResponse?.data,
                                                        HttpHeaderParser.parseCacheHeaders(
                                                            networkResponse
                                                        )
                                                    )
                                                }

                                                override fun deliverResponse(response: ByteArray?) {
                                                    response?.let { bytes ->
                                                        try {
                                                            // The file is written before its CSS rule is
                                                            // appended. If the write throws, no rule is added
                                                            // and the font is counted as finished.
                                                            fontFile.writeBytes(bytes)

                                                            // The new rule pairs the manifest key with the local
                                                            // filename, not with the remote path.
                                                            appendCss(context, font, it)

                                                            // Passes fontsDone, so the last successful font
                                                            // triggers the date check before onFinished.
                                                            removeAndCheckIfDone(
                                                                fontsToDo,
                                                                font,
                                                                fontsDone
                                                            )
                                                        } catch (e: IOException) {
                                                            Timber.e("refreshFonts IOException " + e.message)
                                                            BetaIOException.handleIOException(e)
                                                            fontFailed = true
                                                            // The guard stops a second completion when the
                                                            // exception was thrown after the key was already
                                                            // removed, for example from inside fontsDone. In
                                                            // that case the map is already empty and onFinished
                                                            // has already been reached.
                                                            if (fontsToDo.containsKey(font)) removeAndCheckIfDone(fontsToDo, font, onFinished)
                                                        } catch (e: java.lang.Exception) {
                                                            Timber.e("refreshFonts Exception " + e.message)
                                                            fontFailed = true
                                                            if (fontsToDo.containsKey(font)) removeAndCheckIfDone(fontsToDo, font, onFinished)
                                                        }
                                                    }
                                                }
                                            }

                                        // Volley posts responses to the main thread by default, so
                                        // the font callbacks that touch fontsToDo and fontFailed
                                        // run only after this listener, and its loop, has
                                        // returned.
                                        requestQueue.add(fontRequest)
                                    } else {
                                        Log.i("FontDownloadService", "Font already exists " + it)
                                        // The else branch removes a key that was never added, only to
                                        // update the remaining count. Completion is checked once the
                                        // loop has finished.
                                        removeAndCheckIfDone(fontsToDo, font) {}
                                    }
                                }
                            }
                            // Example: fonts A (missing), B (present), C (missing). The loop
                            // leaves {A, C}, so nothing happens here. A's response leaves {C}, and
                            // C's response empties the map and calls fontsDone. If every font is
                            // already present, or none has a filename, the map is empty here and
                            // the date is recorded at once.
                            if (fontsToDo.isEmpty()) fontsDone()
                        } else {
                            onFinished()
                        }
                    } catch (e: JSONException) {
                        Log.e("FontDownloadService", "Error parsing font manifest JSON: ${e.message}")
                        // A malformed manifest ends the run without recording the date.
                        onFinished()
                    }
                }, Response.ErrorListener { error ->
                    Log.e("FontDownloadService", "Volley error retrieving JSON: ${error.message}")
                    onFinished()
                })

            requestQueue.add(request)
        }

        /**
         * Follows the same flow as refreshFonts but builds the manifest URL from a format string.
         * Only a network error on the manifest request falls back to the older URL, while a JSON
         * error ends the run.
         */
        fun refreshFontsNewUrl(context: Context, editionNumericDate: String, onFinished: () -> Unit) {
            Timber.d("Fonts downloading started refreshFontsNewUrl ...")

            val requestQueue = obtainQueue(context)

            val fontUrl = context.getString(R.string.paperFontUrlNew, editionNumericDate)
            val baseUrl = context.getString(R.string.paperBaseUrl)

            val androidFontsDir = File(context.filesDir, "/fonts")

            initFontsFromAssetsIfNeeded(context)

            val request =
                JsonObjectRequest(Request.Method.GET, fontUrl, null, Response.Listener { response ->
                    try {
                        if (response.has("Fonts")) {
                            val fontsToDo: HashMap<String, String> = HashMap()
                            // The date counts as ready only when no font of its manifest failed.
                            var fontFailed = false
                            val fontsDone = { if (!fontFailed) updateCompletedDates(context, editionNumericDate); onFinished() }

                            val fontJson = response.getJSONObject("Fonts")
                            for (font in fontJson.keys()) {
                                val fontFileJson = fontJson.get(font) as JSONObject
                                Uri.parse(fontFileJson.get("FontFilename") as String).lastPathSegment?.let { File(it).name }?.let {

                                    val fontFile = File(androidFontsDir, it)

                                    if (!fontFile.exists()) {
                                        Log.i("FontDownloadService", "Adding font " + it)
                                        fontsToDo.put(font, it)

                                        val fontRequest =
                                            object : Request<ByteArray>(
                                                Request.Method.GET,
                                                baseUrl + fontFileJson.get("FontFilename"),
                                                Response.ErrorListener { fontFailed = true; removeAndCheckIfDone(fontsToDo, font, onFinished) }
                                            ) {
                                                override fun parseNetworkResponse(networkResponse: NetworkResponse?): Response<ByteArray> {
                                                    return Response.success(
                                                        networkResponse?.data,
                                                        HttpHeaderParser.parseCacheHeaders(
                                                            networkResponse
                                                        )
                                                    )
                                                }

                                                override fun deliverResponse(response: ByteArray?) {
                                                    response?.let { bytes ->
                                                        try {
                                                            fontFile.writeBytes(bytes)

                                                            appendCss(context, font, it)

                                                            removeAndCheckIfDone(
                                                                fontsToDo,
                                                                font,
                                                                fontsDone
                                                            )
                                                        } catch (e: IOException) {
                                                            Timber.e("refreshFonts IOException " + e.message)
                                                            BetaIOException.handleIOException(e)
                                                            fontFailed = true
                                                            if (fontsToDo.containsKey(font)) removeAndCheckIfDone(fontsToDo, font, onFinished)
                                                        } catch (e: java.lang.Exception) {
                                                            Timber.e("refreshFonts Exception " + e.message)
                                                            fontFailed = true
                                                            if (fontsToDo.containsKey(font)) removeAndCheckIfDone(fontsToDo, font, onFinished)
                                                        }
                                                    }
                                                }
                                            }

                                        requestQueue.add(fontRequest)
                                    } else {
                                        Log.i("FontDownloadService", "Font already exists " + it)
                                        removeAndCheckIfDone(fontsToDo, font) {}
                                    }
                                }
                            }
                            if (fontsToDo.isEmpty()) fontsDone()
                        } else {
                            onFinished()
                        }
                    } catch (e: JSONException) {
                        Log.e("FontDownloadService", "Error parsing font manifest JSON: ${e.message}")
                        onFinished()
                    }
                }, Response.ErrorListener { error ->
                    Log.e("FontDownloadService", "Volley error retrieving JSON: ${error.message}")
                    // The fallback reuses the shared queue. Its asset step does nothing, because
                    // this call already created the fonts directory.
                    refreshFonts(context, editionNumericDate, onFinished)
                })

            requestQueue.add(request)
        }


        /**
         * Every call broadcasts a progress message, including the calls for fonts that were
         * already on disk, so the count can appear before any download finishes.
         */
        fun removeAndCheckIfDone(fontsToDownload: HashMap<String, String>, font: String, onFinished: () -> Unit) {
            fontsToDownload.remove(font)

            BetaBaseApplication.broadcastMessageToDisplay(
                BetaBaseApplication.getAppApplicationContext(),
                "Loading edition fonts\n(${fontsToDownload.size} remaining)")

            // Completion depends only on the map becoming empty. A download that delivers a null
            // body never removes its key, so onFinished is not reached through this path.
            if (fontsToDownload.isEmpty()) {
                Log.i("FontDownloadService", "Done with everything.")
                onFinished()
            }
        }

        /**
         * Adds the date to the stored set and writes it with commit, which saves before returning.
         */
        private fun updateCompletedDates(context: Context, dateString: String) {
            val prefs = context.getSharedPreferences(PREFS_FONTS, Context.MODE_PRIVATE)
            prefs?.let{
                // When nothing is stored yet, the new empty HashSet is the default, so the first
                // completed date starts the set.
                var disableDates = prefs.getStringSet(FONT_COMPLETED_DATES, HashSet())
                disableDates?.let {
                    it.add(dateString)
                    prefs.edit().putStringSet(FONT_COMPLETED_DATES, it).commit()
                }
            }
        }

        /**
         * Seeds the fonts directory and the base stylesheet from assets. Any exception is logged
         * and swallowed, so the refresh continues either way.
         */
        private fun initFontsFromAssetsIfNeeded(context: Context) {
            try {
                val androidFontsDir = File(context.filesDir, "/fonts")

                // If the fonts dir exists, we've already copied what we need
                if (androidFontsDir.exists()) return

                // The directory is created before copying, so every later call returns early and
                // never resets the generated stylesheet that appendCss has added to.
                androidFontsDir.mkdirs()

                // A null asset listing is treated as an empty folder, and the base CSS is still
                // written.
                val arr = context.assets.list(ASSET_FONT_PATH) ?: arrayOf()
                for (fontFilename in arr) {
                    val fontFile = File(androidFontsDir, fontFilename)
                    if (!fontFile.exists()) {
                        Log.i("FontDownloadService", "Copying from assets " + fontFilename)
                        context.assets.open(ASSET_FONT_PATH + "/" + fontFilename).use { `is` ->
                        FileOutputStream(fontFile).use { fos ->
                        var read: Int
                        // Streams each asset in 1024-byte chunks until read returns -1, which
                        // marks the end of the stream.
                        val bufferSize = 1024
                        val buffer = ByteArray(bufferSize)
                        read = `is`.read(buffer)

                        while (read != -1) {
                            fos.write(buffer, 0, read)
                            read = `is`.read(buffer)
                        }
                        fos.flush()
                        fos.close()
                        } }
                    } else {
                        Log.i("FontDownloadService", "No need to copy from assets " + fontFilename)
                    }
                }

                // The bundled stylesheet becomes the start of android-fonts-generated.css.
                // FileOutputStream without the append flag replaces any existing file.
                val css = context.assets.open("android-fonts.css").use { it.readBytes() }

                val fos = FileOutputStream(File(context.filesDir, "android-fonts-generated.css"))
                fos.write(css)
                fos.flush()
                fos.close()
            } catch (e: IOException) {
                Timber.e("initFontsFromAssetsIfNeeded IOException " + e.message)
                BetaIOException.handleIOException(e)
            } catch (e: java.lang.Exception) {
                Timber.e("initFontsFromAssetsIfNeeded Exception " + e.message)
            }
        }

        /**
         * Nothing here catches IOException, so any write failure reaches the caller. In the
         * refresh methods that failure is caught and the font is counted as failed.
         */
        fun appendCss(context: Context, family: String, src: String) {
            val file = File(context.filesDir, "android-fonts-generated.css")

            // Append mode keeps the base stylesheet and every earlier rule, so each successful
            // download adds one more rule to the end.
            val fos = FileOutputStream(file, true)
            // The format string receives the family first and the local filename second.
            val css = context.getString(R.string.paperCssSingleFont, family, src).toByteArray()

            fos.write(css)
            fos.flush()
            fos.close()
        }

        /**
         * Returns true only if the date, formatted as an eight-digit year, month and day string,
         * is in the stored set. It matches only dates that the refresh methods recorded in that
         * same form.
         */
        fun isDateReady(context: Context, date: Date): Boolean {
            val dateString = DateFormat.format("yyyyMMdd", date) as String
            val prefs = context.getSharedPreferences(PREFS_FONTS, Context.MODE_PRIVATE)
            prefs?.let{
                var disableDates = prefs.getStringSet(FONT_COMPLETED_DATES, HashSet())
                disableDates?.let {
                    return it.contains(dateString)
                }
            }

            // Reached when no preferences object or no stored set is available, so an edition with
            // no record counts as not ready.
            return false
        }
    }
}
