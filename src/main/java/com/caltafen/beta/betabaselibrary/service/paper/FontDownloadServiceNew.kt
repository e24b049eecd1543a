/*
 * Downloads newspaper fonts listed in a remote manifest into the app's files directory and keeps a
 * generated CSS file in step with them. refreshFonts seeds the fonts folder and the CSS from
 * bundled assets on first use, then launches refreshFontsRoutine on an IO coroutine.
 * fetchFontManifest and parseFontManifest turn the manifest into a map of family key to file name
 * for fonts not yet on disk. downloadFonts then fetches each font, saves it, appends its CSS rule
 * and reports progress before handing off to the main-thread steps. The fonts folder and the CSS
 * file are shared state across all these calls.
 */
package com.caltafen.beta.betabaselibrary.service.paper

import android.content.Context
import android.net.Uri
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.caltafen.beta.betabaselibrary.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject
import timber.log.Timber

class FontDownloadServiceNew {
    companion object {

        private const val PREFS_FONTS = "PREFS_FONTS"
        private const val FONT_COMPLETED_DATES = "FONT_COMPLETED_DATES"
        private const val ASSET_FONT_PATH = "paperfonts"

        fun refreshFonts(
            context: Context,
            editionNumericDate : String,
            onFinished: () -> Unit
        ) {
            Timber.d("Fonts downloading started...")

            // The edition date is appended directly to the manifest base URL, with no separator
            // added here.
            val manifestUrl = context.getString(R.string.paperFontUrl) + editionNumericDate
            val baseUrl = context.getString(R.string.paperBaseUrl)
            val fontDir = File(context.filesDir, "/fonts")

            // Runs synchronously on the caller's thread before the coroutine starts, so the fonts
            // folder and base CSS exist before any download appends to them.
            initFontsFromAssetsIfNeeded(context)

            // A new scope is created on each call and not kept, so refreshFonts returns at once
            // and nothing here can cancel the work.
            CoroutineScope(Dispatchers.IO).launch {
                refreshFontsRoutine(context, manifestUrl, fontDir, baseUrl, onFinished)
            }
        }

        internal suspend fun downloadFonts(
            context: Context,
            fontsToDownload : HashMap<String, String>,
            baseUrl : String,
            onFinished: () -> Unit
        ) {
            // Number of fonts already handled; the remaining count is reported before it is incremented
            var updateTracker = 0
            // A failure on one font is logged and the loop moves on, so the remaining fonts are
            // still attempted and progress is still reported.
            for (entry in fontsToDownload.entries) {
                val entryMe = entry.key
                val filename = entry.value
                val fontFile = File(context.filesDir, "/fonts/$filename")
                try {
                    // Rejects names that resolve outside the fonts folder before any network
                    // request is made; the exception lands in the catch below.
                    if (!isInsideDir(File(context.filesDir, "/fonts"), fontFile)) {
                        throw IOException("Invalid font file name: $filename")
                    }
                    val data = downloadFontFile(context, baseUrl + filename)
                    // The file is saved before the CSS rule is appended, so a failed download or
                    // write adds no rule for that font.
                    saveFontFile(fontFile, data)
                    appendCss(context, entryMe, filename)

                } catch (e: Exception) {
                    Timber.e("Error downloading font: ${e.message}")
                }
                // Reports the count still pending including the current font, so three fonts
                // report 3, 2 and then 1.
                updateProgress(fontsToDownload.size - updateTracker)
                updateTracker++
            }
            withContext(Dispatchers.Main) {
                downloadFontsMainStep2(onFinished)
            }
            withContext(Dispatchers.Main) {
                downloadFontsMainStep3(onFinished)
            }
        }

        private fun appendCss(context: Context, family: String, src: String) {
            val cssFile = File(context.filesDir, "android-fonts-generated.css")
            // Opened in append mode, so each font adds one rule after the CSS copied from assets
            // and earlier entries.
            FileOutputStream(cssFile, true).use { outputStream ->
                val cssEntry = context.getString(R.string.paperCssSingleFont, family, src)
                outputStream.write(cssEntry.toByteArray())
            }
        }

        internal suspend fun fetchFontManifest(context: Context, manifestUrl: String): JSONObject {
            return suspendCancellableCoroutine { continuation ->
                val requestQueue = Volley.newRequestQueue(context)
                val request = JsonObjectRequest(
                    Request.Method.GET,
                    manifestUrl,
                    null,
                    Response.Listener<JSONObject> { response ->
                        requestQueue.stop()
                        continuation.resume(response) {}
                    },
                    Response.ErrorListener {
                        requestQueue.stop()
                        // A network or parse error resumes with an empty object; parseFontManifest
                        // then finds no "Fonts" key and returns an empty map.
                        continuation.resume(JSONObject()) {}
                    }
                )
                requestQueue.add(request)
                // Each call owns its own request queue, which is stopped on success, on error, or
                // when the coroutine is cancelled.
                continuation.invokeOnCancellation { requestQueue.cancelAll(request); requestQueue.stop() }
            }
        }

        private fun initFontsFromAssetsIfNeeded(context: Context) {
            try {
                val internalFontDir = File(context.filesDir, "/fonts")
                // Everything below runs only when the folder is missing, so once it exists neither
                // the asset fonts nor the base CSS are copied again.
                if (!internalFontDir.exists()) {
                    internalFontDir.mkdirs()

                    // Copy fonts from assets
                    context.assets.list(ASSET_FONT_PATH)?.let { fileNames ->
                        fileNames.forEach { filename ->
                            val outFile = File(internalFontDir, filename)
                            if (!outFile.exists()) {
                                context.assets.open("$ASSET_FONT_PATH/$filename").use { input ->
                                    outFile.outputStream().use { output ->
                                        input.copyTo(output)
                                    }
                                }
                            }
                        }
                    }

                    // Copy CSS to files dir
                    val cssOut = File(context.filesDir, "android-fonts-generated.css")
                    // Overwrites any existing CSS with the bundled copy, giving appendCss a known
                    // starting file.
                    context.assets.open("android-fonts.css").use { input ->
                        cssOut.outputStream().use { output ->
                            input.copyTo(output)
                        }
                    }
                }
            } catch (e: IOException) {
                Timber.e("Error initializing fonts from assets: ${e.message}")
            } catch (e: Exception) {
                Timber.e("Error initializing fonts from assets: ${e.message}")
            }
        }
        internal fun parseFontManifest(response: JSONObject, fontDir: File): HashMap<String, String> {
            val fontsToDownload = HashMap<String, String>()
            if (response.has("Fonts")) {
                val fontsJson = response.getJSONObject("Fonts")
                val keys = fontsJson.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    // A value that is not a JSON object, or a FontFilename that is not a string,
                    // throws a ClassCastException out of this method.
                    val fontObj = fontsJson[key] as JSONObject
                    val fontName = fontObj["FontFilename"] as String
                    val fileName = Uri.parse(fontName).lastPathSegment
                    // Entries are skipped when the name is null, escapes the folder, or the file
                    // already exists, so only new fonts are downloaded.
                    if (fileName !=null && isInsideDir(fontDir, File(fontDir, fileName)) && !File(fontDir, fileName).exists()) {
                        fontsToDownload[key] = fileName
                    }
                }
            }
            return fontsToDownload
        }

        private suspend fun downloadFontFile(context: Context, url: String): ByteArray {
            return suspendCancellableCoroutine { continuation ->
                val requestQueue = Volley.newRequestQueue(context)
                // A bare Volley request that delivers the raw response body as bytes; an error
                // resumes with an exception, which downloadFonts catches.
                val request = object : Request<ByteArray>(
                    Request.Method.GET,
                    url,
                    Response.ErrorListener { error -> requestQueue.stop(); continuation.resumeWithException(error) }
                ) {
                    override fun parseNetworkResponse(response: NetworkResponse): Response<ByteArray> {
                        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response))
                    }

                    override fun deliverResponse(response: ByteArray) {
                        requestQueue.stop()
                        continuation.resume(response) {}
                    }
                }
                requestQueue.add(request)
                continuation.invokeOnCancellation { requestQueue.cancelAll(request); requestQueue.stop() }
            }
        }

        private fun isInsideDir(dir: File, file: File): Boolean {
            // The trailing separator stops a sibling such as "fonts2" from matching "fonts", and
            // canonical paths resolve ".." segments first.
            val basePath = dir.canonicalPath + File.separator
            return file.canonicalPath.startsWith(basePath)
        }

        private suspend fun saveFontFile(fontFile: File, data: ByteArray) {
            // Moves the blocking write onto the IO dispatcher no matter which dispatcher calls it.
            withContext(Dispatchers.IO) { saveFontFileBlock(fontFile, data) }
        }

        /**
         * The parameter holds the remaining font count passed by downloadFonts, not the number
         * already handled.
         */
        private suspend fun updateProgress(updateTracker: Int) {
            Timber.d("Broadcasting message: $updateTracker")
            withContext(Dispatchers.Main) { updateProgressBlock(updateTracker) }
        }
    }
}
