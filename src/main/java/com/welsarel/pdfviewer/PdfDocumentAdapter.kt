/*
 * Hands the print framework a PDF that is already laid out, so the work is copying bytes. The
 * framework calls onLayout first and then onWrite. onLayout names the job after the file and
 * leaves the page count unknown. onWrite streams the file into the destination and reports every
 * page written. Cancellation is checked before layout and between copied chunks.
 */
package com.welsarel.pdfviewer

import android.content.Context
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import timber.log.Timber
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/** Hands a local PDF file to the print service as it is: the file is the printed document. */
class PdfDocumentAdapter(private val context: Context, private val path: String) : PrintDocumentAdapter() {

    override fun onLayout(
        oldAttributes: PrintAttributes?,
        newAttributes: PrintAttributes?,
        cancellationSignal: CancellationSignal?,
        callback: LayoutResultCallback,
        extras: Bundle?
    ) {
        if (cancellationSignal?.isCanceled == true) {
            callback.onLayoutCancelled()
            return
        }
        val info = PrintDocumentInfo.Builder(File(path).name)
            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
            .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
            .build()
        // Any change of print attributes is reported as a changed layout, which lets the framework
        // ask for a new write.
        callback.onLayoutFinished(info, oldAttributes != newAttributes)
    }

    override fun onWrite(
        pages: Array<out PageRange>?,
        destination: ParcelFileDescriptor,
        cancellationSignal: CancellationSignal?,
        callback: WriteResultCallback
    ) {
        try {
            FileInputStream(path).use { input ->
                FileOutputStream(destination.fileDescriptor).use { output ->
                    val buffer = ByteArray(16 * 1024)
                    while (true) {
                        // The check runs before each 16 KiB chunk, so a cancel stops the copy
                        // within one buffer, and use closes both streams on the way out.
                        if (cancellationSignal?.isCanceled == true) {
                            callback.onWriteCancelled()
                            return
                        }
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                    }
                }
            }
            // The whole file is written whatever pages were asked for, so the result claims
            // ALL_PAGES rather than echoing pages.
            callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
        } catch (e: IOException) {
            // Only IOException is caught here, and its message passed on may be null.
            Timber.e(e, "PDF :: print of %s failed (%s)", path, context.packageName)
            callback.onWriteFailed(e.message)
        }
    }
}
