package com.caltafen.beta.betabaselibrary.service.paper

import android.content.Context
import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

// The steps of FontDownloadServiceNew's coroutine font refresh.

/**
 * Fetches the fonts JSON from manifestUrl and downloads the fonts not yet in fontDir. With nothing
 * to download (or a failed fetch, which gives an empty manifest) onFinished runs at once on the
 * main thread.
 */
internal suspend fun FontDownloadServiceNew.Companion.refreshFontsRoutine(
    context: Context,
    manifestUrl: String,
    fontDir: File,
    baseUrl: String,
    onFinished: () -> Unit
) {
    val manifest = fetchFontManifest(context, manifestUrl)
    val fontsToDownload = parseFontManifest(manifest, fontDir)
    Timber.d("Fonts to download: ${fontsToDownload.size}")
    if (fontsToDownload.isEmpty()) {
        withContext(Dispatchers.Main) { onFinished() }
    } else {
        downloadFonts(context, fontsToDownload, baseUrl, onFinished)
    }
}

/**
 * First step on the main thread once every font is handled: the status shows that no font is
 * left. onFinished runs in the next step.
 */
internal fun FontDownloadServiceNew.Companion.downloadFontsMainStep2(onFinished: () -> Unit) {
    Timber.d("Fonts downloaded")
    BetaBaseApplication.broadcastMessageToDisplay(
        BetaBaseApplication.getAppApplicationContext(),
        "Loading edition fonts\n(0 remaining)"
    )
}

/** Last step on the main thread: hands over to the caller. */
internal fun FontDownloadServiceNew.Companion.downloadFontsMainStep3(onFinished: () -> Unit) {
    onFinished()
}

/** Writes a downloaded font, creating the fonts folder if needed. */
internal fun FontDownloadServiceNew.Companion.saveFontFileBlock(fontFile: File, data: ByteArray) {
    fontFile.parentFile?.let { if (!it.exists()) it.mkdirs() }
    fontFile.writeBytes(data)
}

/** Shows how many fonts are left to download. */
internal fun FontDownloadServiceNew.Companion.updateProgressBlock(remaining: Int) {
    BetaBaseApplication.broadcastMessageToDisplay(
        BetaBaseApplication.getAppApplicationContext(),
        "Loading edition fonts\n($remaining remaining)"
    )
}
