package com.caltafen.beta.betabaselibrary.newsidemenu.repository

import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.extension.deleteFile
import com.caltafen.beta.betabaselibrary.extension.getMonthFromEditionDate
import com.caltafen.beta.betabaselibrary.extension.getYearFromEditionDate
import com.caltafen.beta.betabaselibrary.extension.showToast
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionHtml
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2core.DownloadBlock

import java.io.File

import timber.log.Timber

/**
 * A service class to download the PDF files with update and interaction
 */
object PdfFileDownloadService : FetchListener {

    /**
     * Shown to the user both when a finished file is too small to be a real PDF and for every
     * download error.
     */
    private val errorMessageForPdfNotGenerated =
        "PDF is currently not available, please try again later."

    /**
     * listener to update UI wrt show/hide update progress bar and download completion or failure
     */
    private var updateProgressListener: UpdateProgressListener? = null

    /**
     * File type currently being downloaded whether Edition or EditionSection or EditionPage or drag
     * drop selection which can be either page selection or print ad selection
     */
    private var fileType: String? = null

    /**
     * Local file the current PDF is downloaded to
     */
    private var pdfFileInfo: File? = null

    /**
     * method to download the selected pages from Page flipper screen which edition pages are to be
     * downloaded and whether it is print ad or deactivated pages selection
     */
    fun downloadSelectedEditionPagePdf(
        editionDate: String?,
        paperEditionHtml: PaperEditionHtml,
        localFileName: String,
        positionOfPage: String,
        listener: UpdateProgressListener?,
        type: String = BetaBaseApplication.appApplicationContext.getString(
            R.string.str_file_type_selected_edition_page
        )
    ) {
        // The type and listener are stored before the date check. With a null date nothing is
        // queued, so no callback ever reaches this listener.
        Timber.d("editionDate : $editionDate")

        /* File type */
        fileType =
            type
        /* Progress update call back listener */
        updateProgressListener = listener
        // This runs before the null check. A null date fills the year, month and date slots with
        // "null", but such a URL is never queued.
        var editionPageFileUrl = String.format(
            BetaBaseApplication.appApplicationContext.getString(
                R.string.pageFlipperEditionPageDownload), BetaBaseApplication.appApplicationContext.getString(
                R.string.paperChannel), editionDate?.getYearFromEditionDate(),
            editionDate?.getMonthFromEditionDate(),
            BetaBaseApplication.appApplicationContext.getString(R.string.paperChannel),
            paperEditionHtml.sectionName,positionOfPage,editionDate)
        Timber.d(editionPageFileUrl)
        if (editionDate != null) {
            Timber.d("PDF :: editionPageFileUrl : $editionPageFileUrl")
            // Files go under the app's external files directory, one folder per edition date, so
            // each date's PDFs share a folder.
            val pdfLocalPath = "/$editionDate/$localFileName"
            pdfFileInfo = File(
                BetaBaseApplication.appApplicationContext.getExternalFilesDir(null),
                pdfLocalPath
            )
            val downloadFilePath = pdfFileInfo!!.absolutePath
            val request = FetchRequest(editionPageFileUrl, downloadFilePath)
            //Set the priority of this request.
            request.priority = Priority.HIGH
            //Set the Network Type for this request.
            request.networkType = NetworkType.ALL
            // The listener is added on each enqueue and removed only in onCompleted, onError or
            // cancelDownloading. A cancel or pause therefore leaves it registered.
            BetaBaseApplication.fetch?.addListener(this@PdfFileDownloadService)
            BetaBaseApplication.fetch?.enqueue(request)
        }
    }

    /**
     * method to download print ad where for the selected date it will download
     * selected print ad file from all available print ads
     */
    fun downloadPrintAdPdf(
        editionDate: String?,
        adPdfFileUrl: String,
        localFileName: String,
        listener: UpdateProgressListener?
    ) {
        Timber.d("editionDate : $editionDate")
        fileType =
            BetaBaseApplication.appApplicationContext.getString(R.string.str_file_type_print_ad)
        updateProgressListener = listener
        if (editionDate != null) {
            val printAdFileUrl = String.format(
                "%s%s",
                BetaBaseApplication.appApplicationContext.getString(R.string.paperBaseUrl),
                adPdfFileUrl
            )
            Timber.d("PDF :: printAdFileUrl : $printAdFileUrl")
            val pdfLocalPath = "/$editionDate/$localFileName"
            pdfFileInfo = File(
                BetaBaseApplication.appApplicationContext.getExternalFilesDir(null),
                pdfLocalPath
            )
            val downloadFilePath = pdfFileInfo!!.absolutePath
            val request = FetchRequest(printAdFileUrl, downloadFilePath)
            //Set the priority of this request.
            request.priority = Priority.HIGH
            //Set the Network Type for this request.
            request.networkType = NetworkType.ALL
            BetaBaseApplication.fetch?.addListener(this@PdfFileDownloadService)
            BetaBaseApplication.fetch?.enqueue(request)
        }
    }

    /**
     * method to download Edition wise section PDF with edition date received and section name
     */
    fun downloadEditionWiseSectionPdf(
        editionDate: String?,
        sectionName: String,
        listener: UpdateProgressListener?
    ) {
        Timber.d("editionDate : $editionDate")
        fileType =
            BetaBaseApplication.appApplicationContext.getString(R.string.str_file_type_edition_section)
        updateProgressListener = listener
        if (editionDate != null) {
            val editionSectionFileUrl =
                String.format(BetaBaseApplication.appApplicationContext.getString(R.string.str_edition_section_pdf_relative_url),
                    BetaBaseApplication.appApplicationContext.getString(
                        R.string.paperBaseUrl
                    ),
                    BetaBaseApplication.appApplicationContext.getString(
                        R.string.paperChannel
                    ),
                    editionDate.getYearFromEditionDate(),
                    editionDate.getMonthFromEditionDate(), editionDate,
                    sectionName)
            Timber.d("PDF :: editionSectionFileUrl : $editionSectionFileUrl")
            val pdfLocalPath = "/$editionDate/${editionDate}_$sectionName.pdf"
            pdfFileInfo = File(
                BetaBaseApplication.appApplicationContext.getExternalFilesDir(null),
                pdfLocalPath
            )
            val downloadFilePath = pdfFileInfo!!.absolutePath
            val request = FetchRequest(editionSectionFileUrl, downloadFilePath)
            //Set the priority of this request.
            request.priority = Priority.HIGH
            //Set the Network Type for this request.
            request.networkType = NetworkType.ALL
            BetaBaseApplication.fetch?.addListener(this@PdfFileDownloadService)
            BetaBaseApplication.fetch?.enqueue(request)
        }
    }

    /**
     * method to download edition PDF with edition date
     */
    fun downloadEditionPdf(editionDate: String?, listener: UpdateProgressListener?) {
        // A null date leaves the state updated but queues nothing and sends no callback.
        Timber.d("PDF :: editionDate : $editionDate")
        fileType = BetaBaseApplication.appApplicationContext.getString(R.string.str_file_type_edition)
        updateProgressListener = listener
        if (editionDate != null) {
            val editionFileUrl =
                String.format(BetaBaseApplication.appApplicationContext.getString(R.string.str_edition_pdf_relative_url),
                    BetaBaseApplication.appApplicationContext.getString(R.string.paperEditionPdfFileDownloadBaseUrl),
                    editionDate.getYearFromEditionDate(),
                    editionDate.getMonthFromEditionDate(),
                    editionDate)
            Timber.d("editionFileUrl : $editionFileUrl")
            val pdfLocalPath = "/$editionDate/${editionDate}_edition.pdf"
            pdfFileInfo = File(
                BetaBaseApplication.appApplicationContext.getExternalFilesDir(null),
                pdfLocalPath
            )
            val downloadFilePath = pdfFileInfo!!.absolutePath
            val request = FetchRequest(editionFileUrl, downloadFilePath)
            //Set the priority of this request.
            request.priority = Priority.HIGH
            //Set the Network Type for this request.
            request.networkType = NetworkType.ALL
            BetaBaseApplication.fetch?.addListener(this@PdfFileDownloadService)
            BetaBaseApplication.fetch?.enqueue(request)
        }
    }

    /**
     * Fetch interface call back listeners
     */
    override fun onAdded(download: Download) {
        Timber.d("PDF :: onAdded called")
    }

    override fun onCancelled(download: Download) {
        Timber.d("PDF :: onCancelled called")
    }

    /**
     * Fetch reports success for any finished transfer on the shared instance; only this service's
     * current file (pdfFileInfo) is handled, other completions are ignored. Files under 1000 bytes
     * are taken to be a missing PDF rather than a document, so they are deleted and reported as
     * failed. For example, 512 bytes fails and 2048 bytes completes.
     */
    override fun onCompleted(download: Download) {
        if (!isCurrentFile(download)) return
        Timber.d("PDF :: onCompleted called and removed listener")
        when {
            download.downloaded < 1000L -> {
                pdfFileInfo?.toString()?.deleteFile()
                updateProgressListener?.downloadFailed(fileType, errorMessageForPdfNotGenerated)
            }
            else -> updateProgressListener?.downloadCompleted(pdfFileInfo, fileType)
        }
        // Removal comes after notifying, so finishing this file detaches this object from every
        // later event until the next enqueue.
        removeFetchListener()
    }

    /** The shared Fetch instance reports other services' downloads too; this one's is pdfFileInfo. */
    private fun isCurrentFile(download: Download) = download.file == pdfFileInfo?.absolutePath

    private fun removeFetchListener() {
        BetaBaseApplication.fetch?.removeListener(this@PdfFileDownloadService)
    }

    /**
     * The listener is removed before cancelAll, so no onCancelled or other event caused by the
     * cancel reaches this object. cancelAll stops every Fetch download, not only the PDF. This
     * throws if the shared Fetch instance is null.
     */
    fun cancelDownloading() {
        Timber.d("PDF :: cancelDownloading called")
        removeFetchListener()
        BetaBaseApplication.fetch!!.cancelAll()
        // Only the most recently requested local file is deleted. Earlier targets stay on disk.
        pdfFileInfo?.toString()?.deleteFile()
    }

    override fun onDeleted(download: Download) {
        Timber.d("PDF :: ononDeletedAdded called")
    }

    override fun onDownloadBlockUpdated(
        download: Download,
        downloadBlock: DownloadBlock,
        totalBlocks: Int
    ) {
        Timber.d("PDF :: onDownloadBlockUpdated called")
    }

    /**
     * Every error ends with a failure callback carrying the same not-available message, whatever
     * the HTTP response was.
     */
    override fun onError(download: Download, error: Error, throwable: Throwable?) {
        if (!isCurrentFile(download)) return
        Timber.d("PDF :: onError called")
        Timber.d("PDF :: Error info : ${error.httpResponse?.errorResponse}")
        error.httpResponse?.let {
            if (it.errorResponse?.contains("BlobNotFound") == true) {
                Timber.d("PDF :: Edition pdf not generated yet,please try after sometime")
            }
        }
        updateProgressListener?.downloadFailed(fileType, errorMessageForPdfNotGenerated)
        removeFetchListener()
    }

    override fun onPaused(download: Download) {
        Timber.d("PDF :: onPaused called")
    }

    override fun onProgress(
        download: Download,
        etaInMilliSeconds: Long,
        downloadedBytesPerSecond: Long
    ) {
        if (!isCurrentFile(download)) return
        // Multiple-page selections get no progress callbacks here. A null type is treated like any
        // other single download and does get them.
        if (fileType == null || fileType != BetaBaseApplication.appApplicationContext.getString(
                R.string.str_file_type_multiple_pages_selection
            )
        ) {
            // A progress of -1 means Fetch could not compute a percentage, usually because the
            // total size is unknown.
            if (download.progress != -1) {
                updateProgressListener?.updateProgress(download.progress)
            } else { // sometimes returns -1 so use below call back to show progress and
                // completion.
                Timber.d(
                    "100  downloaded :: ${download.downloaded} total :: ${download.total}  = ${
                        (if (download.total != 0L) 100 * download.downloaded / download.total else 0L).toInt()
                    }"
                )
                // This fallback passes whole megabytes downloaded, not a percentage. For example,
                // 5,242,880 bytes gives 5, and anything under 1,048,576 bytes gives 0.
                updateProgressListener?.updateProgress((download.downloaded / 1024 / 1024).toInt())
            }
        }
        Timber.d(
            "PDF :: onProgress called with ${download.progress}" +
                    " downloadedBytesPerSecond : $downloadedBytesPerSecond" +
                    " etaInMilliSeconds: $etaInMilliSeconds"
        )
    }

    override fun onQueued(download: Download, waitingOnNetwork: Boolean) {
        Timber.d("PDF :: onQueued called")
    }

    override fun onRemoved(download: Download) {
        Timber.d("PDF :: onRemoved called")
    }

    override fun onResumed(download: Download) {
        Timber.d("PDF :: onResumed called")
    }

    override fun onStarted(
        download: Download,
        downloadBlocks: List<DownloadBlock>,
        totalBlocks: Int
    ) {
        Timber.d("PDF :: onStarted called")
    }

    override fun onWaitingNetwork(download: Download) {
        Timber.d("PDF :: onWaitingNetwork called")
    }

    /**
     * Downloads a merged PDF whose remote file name comes from an earlier merge response. The year
     * and month are given directly rather than taken from the date.
     */
    fun downloadMergedPagesPdf(
        listener: UpdateProgressListener?,
        mergedFileNameResponse: String?,
        year: String,
        month: String,
        localFileName: String?,
        date: String?,
        type: String = BetaBaseApplication.appApplicationContext.getString(
            R.string.str_file_type_selected_edition_page
        )
    ) {
        Timber.d("downloadMergedPagesPdf")
        // The type and listener are replaced even when a guard below returns early. In that case
        // the listener gets no callback, only a toast.
        fileType = type
        updateProgressListener = listener
        if (mergedFileNameResponse == null) {
            BetaBaseApplication.appApplicationContext.showToast(
                "mergedFileNameResponse not available"
            )
            return
        }
        if (localFileName == null) {
            BetaBaseApplication.appApplicationContext.showToast(
                "localFileName not available"
            )
            return
        }
        if (date == null) {
            BetaBaseApplication.appApplicationContext.showToast(
                "edition date not available"
            )
            return
        }

        // The URL is built only after all three nullable inputs are confirmed present.
        val mergedPdfFileRemoteUrl = String.format(
            BetaBaseApplication.appApplicationContext.getString(R.string.mergePdfsUrl),
            BetaBaseApplication.appApplicationContext.getString(R.string.paperChannel),
            year, month, BetaBaseApplication.appApplicationContext.getString(R.string.str_mergepdf_userdownloads), mergedFileNameResponse)

        Timber.d("mergedPdfFileRemoteUrl- $mergedPdfFileRemoteUrl")
        Timber.d("PDF :: editionPageFileUrl : $mergedPdfFileRemoteUrl")

        // This uses the same per-date folder layout as the other downloads, so a merged file with
        // the same name as an earlier download in that date's folder shares its path.
        val pdfLocalPath = "/$date/$localFileName"
        pdfFileInfo = File(
            BetaBaseApplication.appApplicationContext.getExternalFilesDir(null),
            pdfLocalPath
        )
        val downloadFilePath = pdfFileInfo!!.absolutePath
        val request = FetchRequest(
            mergedPdfFileRemoteUrl,
            downloadFilePath
        )
        //Set the priority of this request.
        request.priority = Priority.HIGH
        //Set the Network Type for this request.
        request.networkType = NetworkType.ALL
        BetaBaseApplication.fetch?.addListener(this)
        BetaBaseApplication.fetch?.enqueue(request)
    }
}
