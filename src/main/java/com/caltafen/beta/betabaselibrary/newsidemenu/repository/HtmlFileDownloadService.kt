/*
 * Downloads every html page of one paper edition through the shared Fetch instance. The object
 * registers itself as the Fetch listener before it queues one request per page. When a page
 * completes, it matches the finished file back to its pending entry, removes that entry and
 * rewrites the page's img tags to local image paths. It then stores database rows for the page and
 * its images and broadcasts a "Page n/total" message. All state lives in this singleton and is
 * overwritten by each downloadHtmlFilesFromServer call: the pending list, the page total, the
 * edition dates and the completion listener. An empty pending list reports downloadCompleted, the
 * first error reports downloadFailed, and either outcome detaches the listener.
 */
package com.caltafen.beta.betabaselibrary.newsidemenu.repository

import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.data.repositories.EditionArticleImageRepository
import com.caltafen.beta.betabaselibrary.data.repositories.EditionArticleRepository
import com.caltafen.beta.betabaselibrary.data.repositories.EditionRepository
import com.caltafen.beta.betabaselibrary.data.repositories.ImageDownloadService
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionHtml
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionImages
import com.caltafen.beta.betabaselibrary.newsidemenu.listener.DownloadCompletionListener
import com.caltafen.beta.betabaselibrary.service.paper.PaperEditionManager
import com.caltafen.beta.betabaselibrary.util.BetaIOException
import com.caltafen.beta.betabaselibrary.util.getTimeInMillies
import com.welsarel.database.entity.EditionArticle
import com.welsarel.database.entity.EditionArticleImage
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2core.DownloadBlock

import java.io.File
import java.io.IOException
import java.net.URI
import java.util.ConcurrentModificationException
import java.util.HashMap

import org.htmlcleaner.HtmlCleaner
import org.htmlcleaner.SimpleHtmlSerializer
import org.htmlcleaner.TagNode

import timber.log.Timber

object HtmlFileDownloadService : FetchListener {

    /**
     * Receives downloadCompleted or downloadFailed; each new download call replaces it.
     */
    private var htmlFileDownloadProgressListener: DownloadCompletionListener? = null

    /**
     * Fixed when a download starts; progress is computed as totalPages minus the entries still
     * pending in htmlList.
     */
    private var totalPages: Int = 0

    /**
     * Pages still waiting to finish; onCompleted removes each matched entry, and an empty list
     * means every page is done.
     */
    private var htmlList: MutableList<PaperEditionHtml> = mutableListOf()

    /**
     * Assigned once when the object is initialised and never reset, so the elapsed time logged at
     * completion is measured from that moment.
     */
    private var startTime: Long = System.currentTimeMillis() /// milliseconds

    private var editionDate: String = ""
    /**
     * Must hold an integer, because onCompleted calls toInt on it before extracting each page.
     */
    private var editionNumericDate: String = ""

    private val editionRepository = EditionRepository()
    private val editionArticleRepository = EditionArticleRepository()
    private val editionArticleImageRepository = EditionArticleImageRepository()

    fun downloadHtmlFilesFromServer(
        htmlFilesList: List<PaperEditionHtml>,
        editionDate: String,
        editionNumericDate: String,
        htmlFileDownloadProgressListener: DownloadCompletionListener
    ) {

        Timber.d("EDITION DOWNLOAD :: html file downloading started")

        // Copied so that the removals in onCompleted never change the caller's list.
        htmlList = htmlFilesList.toMutableList()

        this.editionDate = editionDate
        this.editionNumericDate = editionNumericDate

        totalPages = htmlList.size //for progress
        this.htmlFileDownloadProgressListener = htmlFileDownloadProgressListener

        // Registered before any request is queued, so callbacks for the first requests already
        // reach this object.
        BetaBaseApplication.fetch?.addListener(this)
        htmlList.forEachIndexed { htmlIndex, htmlFileInfo ->

            val htmlFileRemoteUrl =
                String.format(
                    BetaBaseApplication.appApplicationContext.getString(R.string.paperPageUrl),
                    htmlFileInfo.page
                )

            Timber.d("HTML :: htmlFileRemoteUrl : $htmlFileRemoteUrl")

            // The local path is the app's external files directory plus the entry's file name;
            // getFileName and onCompleted later match finished downloads against this name by
            // suffix.
            val newLocalFilePath: String =
                File(
                    BetaBaseApplication.appApplicationContext.getExternalFilesDir(null),
                    "/" + htmlFileInfo.file
                ).absolutePath

            val request = FetchRequest(htmlFileRemoteUrl, newLocalFilePath)

            //PRIORITY

            //setting high priority to the very first html file to download

            if (htmlFileInfo.pageNumber == 1)
                // Only page 1 is raised to HIGH; every other page keeps the request's default
                // priority.
                request.priority = Priority.HIGH

            // Allows the download on any connection type rather than only unmetered networks.
            request.networkType = NetworkType.ALL

            BetaBaseApplication.fetch?.enqueue(request)

        }

    }

    /**
     * This callback and the other log-only callbacks below fire for every download of the shared
     * Fetch instance while this object is registered; only onCompleted and onError change state.
     */
    override fun onAdded(download: Download) {
        Timber.d("HTML :: onAdded called ThreadId : ${Thread.currentThread().id} File info ${getFileName(download)}")
    }

    override fun onCancelled(download: Download) {
        Timber.d("HTML :: onCancelled called ThreadId : ${Thread.currentThread().id} File info ${getFileName(download)}")
    }

    /**
     * Used only in log lines; for each pending entry it takes the last it.file.length characters
     * of download.file and tests them against the entry's name. For a download file ending in
     * "7/p3.html" and an entry "7/p3.html" the match succeeds and the entry's page number is
     * returned. A download that matches no pending entry yields null. An entry name longer than
     * the download path makes substring throw; that exception is caught and also yields null.
     */
    fun getFileName(download: Download): Int? {
        var fileInfo: PaperEditionHtml? = null
        try {
            fileInfo = htmlList.firstOrNull { it.file.contains(download.file.substring(download.file.length - it.file.length)) }
        } catch (e: ConcurrentModificationException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return fileInfo?.pageNumber
    }

    override fun onCompleted(download: Download) {
        Timber.d("HTML :: onCompleted called ThreadId : ${Thread.currentThread().id} File info ${getFileName(download)}")
        // Same suffix match as getFileName, but without the try/catch.
        val fileInfo =
            htmlList.firstOrNull { it.file.contains(download.file.substring(download.file.length - it.file.length)) }
        fileInfo?.let {
            // Removing the entry first makes totalPages - htmlList.size count this page; with 10
            // pages, after the third completion 7 remain and the message reads "Page 3/10".
            htmlList.remove(it)
        }

        Timber.d("HTML :: onCompleted called and removed listener fileInfo.pageNumber : ${fileInfo?.pageNumber} ")

        if (fileInfo != null) {
            // Only a matched entry is rewritten and stored; a completion for any other Fetch
            // download still sends the progress broadcast below.
            extractAndSaveHtml(editionNumericDate.toInt(), fileInfo)
        }

        BetaBaseApplication.broadcastMessageToDisplay(
            PaperEditionManager.context,
            "Loading edition pages: $editionDate" +
                "\n(Page ${(totalPages - htmlList.size)}/$totalPages)"
        )

        // Becomes true only after every queued page has completed and been matched.
        if (htmlList.isEmpty()) {
            Timber.d("HTML :: downloading is completed and taken ${System.currentTimeMillis() - startTime} milli seconds of  time")

            htmlFileDownloadProgressListener?.downloadCompleted()
            removeFetchListener()

        } else {
            Timber.d("HTML :: downloading ${htmlList.size} files are remaining to download")
        }
    }

    private fun removeFetchListener() {
        BetaBaseApplication.fetch?.removeListener(this)
    }

    /**
     * Detaches before cancelling, so the cancellation callbacks no longer reach this object;
     * cancelAll cancels every download in the shared Fetch instance, not only the html pages.
     */
    fun cancelDownloading() {
        Timber.d("HTML :: cancelDownloading called ThreadId : ${Thread.currentThread().id}")
        removeFetchListener()
        BetaBaseApplication.fetch?.cancelAll()
    }

    override fun onDeleted(download: Download) {
        Timber.d("HTML :: onDeletedAdded called ThreadId : ${Thread.currentThread().id}")
    }

    override fun onDownloadBlockUpdated(download: Download, downloadBlock: DownloadBlock, totalBlocks: Int) {
        Timber.d("HTML :: onDownloadBlockUpdated called ThreadId : ${Thread.currentThread().id} File info ${getFileName(download)} Download Status : ${download.status}")
    }

    override fun onError(download: Download, error: Error, throwable: Throwable?) {
        Timber.d("HTML :: onError called ThreadId : ${Thread.currentThread().id} File info ${getFileName(download)}")
        Timber.d("HTML :: Error info : ${error.httpResponse}")
        // Detaches on the first failed file and reports the failure. Later completions are no longer
        // received, so the list never empties and downloadCompleted is not called.
        removeFetchListener()
        htmlFileDownloadProgressListener?.downloadFailed()
    }

    override fun onPaused(download: Download) {
        Timber.d("HTML :: onPaused called ThreadId : ${Thread.currentThread().id} File info ${getFileName(download)}")
    }

    override fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {
        Timber.d("HTML :: onProgress called ThreadId : ${Thread.currentThread().id} File info ${getFileName(download)}")
        Timber.d("HTML :: onProgress called with ${download.progress} downloadedBytesPerSecond : $downloadedBytesPerSecond etaInMilliSeconds: $etaInMilliSeconds")
    }

    override fun onQueued(download: Download, waitingOnNetwork: Boolean) {
        Timber.d("HTML :: onQueued called ThreadId : ${Thread.currentThread().id} File info ${getFileName(download)}")
    }

    override fun onRemoved(download: Download) {
        Timber.d("HTML :: onRemoved called ThreadId : ${Thread.currentThread().id} File info ${getFileName(download)}")
    }

    override fun onResumed(download: Download) {
        Timber.d("HTML :: onResumed called ThreadId : ${Thread.currentThread().id} File info ${getFileName(download)}")
    }

    override fun onStarted(download: Download, downloadBlocks: List<DownloadBlock>, totalBlocks: Int) {
        Timber.d("HTML :: onStarted called ThreadId : ${Thread.currentThread().id} File info ${getFileName(download)}")
    }

    override fun onWaitingNetwork(download: Download) {
        Timber.d("HTML :: onWaitingNetwork called ThreadId : ${Thread.currentThread().id} File info ${getFileName(download)}")
    }

    // Replaces the online image sources in the downloaded html with the local paths
    // of the images, saves the file and records the page and its images in the database.
    private fun extractAndSaveHtml(numericDate: Int, htmlData: PaperEditionHtml) {
        try {
            val appApplicationContext = BetaBaseApplication.appApplicationContext
            val paperBaseUrl = appApplicationContext.getString(R.string.paperBaseUrl)
            val outDir = appApplicationContext.getExternalFilesDir(null)
            val cleaner = HtmlCleaner()

            // Local image directory for the edition; with numericDate 7, an image URL ending in
            // "/a/b.jpg" gets the src "<files dir>/7/images/b.jpg".
            val imagePath: File = File(outDir, "/" + numericDate + "/images/")

            val oldFile = File(outDir, htmlData.file)
            // Parses the downloaded page into a tree; a read failure raises IOException, which the
            // IOException catch below handles.
            val rootNode: TagNode = cleaner.clean(oldFile)

            // The true flag searches recursively, so img tags at any depth are found.
            val elements: Array<out TagNode> = rootNode.getElementsByName("img", true)

            val imageList = arrayListOf<PaperEditionImages>()
            if (elements.isNotEmpty()) {
                for (element in elements) {
                    val attrs: HashMap<String, String>

                    //original url with "data-img"
                    var srcAttr: String? = element.getAttributeByName("data-img")
                    // If the tag `data-img` is not found, we look for the `src` instead.
                    if (srcAttr == null) {
                        srcAttr = element.getAttributeByName("src")
                    }
                    if (srcAttr != null) {
                        // Images that are already inline or local are left unchanged
                        if (!srcAttr.startsWith("data:") && !srcAttr.startsWith("file:///")) {
                            Timber.d("fullImageUrl : $srcAttr")

                            // A src that URI cannot parse throws here; the generic catch then
                            // abandons the whole page, including its database rows.
                            val imageFileName: String = URI(srcAttr).path.split('/').last() // file name of the image

                            // Only src, serverImagePath and, when present, a style without
                            // "display: none;" are written back to the element.
                            attrs = HashMap()
                            attrs["src"] =
                                "$imagePath/$imageFileName" // start path to downloaded directory for images    => source

                            // strip `display: none;` so the image is shown
                            val originalAttrStyle = element.getAttributeByName("style")
                            if (originalAttrStyle != null)
                                attrs["style"] = originalAttrStyle.replace("display: none;", "")

                            Timber.d("HTML :: serverImagePath : ${element.getAttributeByName("serverImagePath")} \n attrs $attrs \n oldSource : $srcAttr")

                            // Keeping an existing serverImagePath means a page that is processed
                            // again still records the server URL rather than the local path it
                            // already holds.
                            if (element.getAttributeByName("serverImagePath") == null) {
                                attrs["serverImagePath"] = srcAttr // serverImagePath
                            } else {
                                val serverImagePathOnly = element.getAttributeByName("serverImagePath")
                                attrs["serverImagePath"] = serverImagePathOnly
                            }

                            element.setAttributes(
                                attrs
                            )
                            Timber.d("HTML :: final attrs saved with attrs $attrs ")
                            element.removeAttribute("data-img")
                            // A src containing the package name already points into app storage,
                            // so the stored server path comes from serverImagePath; otherwise the
                            // src itself is prefixed with paperBaseUrl.
                            if (srcAttr.contains(appApplicationContext.packageName)) {
                                imageList.add(PaperEditionImages(paperBaseUrl + attrs["serverImagePath"], false))
                            } else
                                imageList.add(PaperEditionImages(paperBaseUrl + srcAttr, false))

                        }
                    }
                }
            }

            // Has no effect when the file already exists; writeText then overwrites its whole
            // content with the serialized tree.
            oldFile.createNewFile()

            val compactXmlOish = SimpleHtmlSerializer(cleaner.properties)
                .getAsString(rootNode, oldFile.absolutePath)
            oldFile.writeText(compactXmlOish)

            //edition article for each page
            val editionArticle = EditionArticle(
                numericDate, htmlData.pageNumber, imageList.size, contentAvailable = true,
                isContentDownloaded = false, dateCreated = getTimeInMillies(),
                dateUpdated = getTimeInMillies()
            )
            // One row per page; its image count is the number of img tags that were rewritten.
            editionArticleRepository.insertEditionArticle(editionArticle)

            if (imageList.size > 0)
                imageList.forEach {
                    // One pending row per rewritten image, with no attempts and isDownloadComplete false
                    // until the image is fetched.
                    val article = EditionArticleImage(
                        numericDate,
                        htmlData.pageNumber,
                        serverPath = it.path,
                        "",
                        isDownloadComplete = false,
                        downloadAttempts = 0,
                        dateCreated = getTimeInMillies(),
                        dateUpdated = getTimeInMillies()
                    )
                    editionArticleImageRepository.insertEditionArticleImage(
                        article
                    )
                }

            // Images of the first page are downloaded right away
            if (imageList.size > 0 && htmlData.pageNumber == 1) {

                // The empty trailing lambda ignores the completion callback; images of other pages
                // stay as pending rows.
                ImageDownloadService.downloadSpecificPageImages(
                    context = appApplicationContext,

                    editionNumericDate = numericDate, htmlData.pageNumber
                ) {

                }

            }

        } catch (e: IOException) {
            // Read and write failures go to BetaIOException, while other errors are only printed;
            // either way the page has already been removed from htmlList, so progress still counts
            // it.
            Timber.i("extractAndSaveHtml IOException ${e.message}")
            BetaIOException.handleIOException(e)
        } catch (e: Exception) {
            Timber.d("REFRESH IMAGES :: Error in refreshing images : ${e.message}")
            e.printStackTrace()
        }
    }
}
