/*
 * Rewrites a locally stored edition page's HTML so its images point at files on the device,
 * records the page and its images in two local repositories, and downloads the missing image files
 * through a Volley request queue. refreshSpecificPageImages runs one page through the whole
 * sequence: it clears that page's rows, calls extractAndSaveHtml to rewrite the HTML and insert
 * fresh rows, then calls downloadSpecificPageImages. downloadImages instead fetches every missing
 * image of an edition from rows already stored. Both download paths go through startImageDownload,
 * which tracks outstanding URLs in a map and lets removeAndCheckIfDone decide when to call
 * onFinished. The companion object holds the shared state: the repositories, the current queue and
 * a once-per-run flag for the first-page report.
 */
package com.caltafen.beta.betabaselibrary.data.repositories

import android.content.Context
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.Volley
import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionDetail
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionHtml
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionImages
import com.caltafen.beta.betabaselibrary.service.paper.PaperEditionManager
import com.caltafen.beta.betabaselibrary.util.BetaIOException
import com.caltafen.beta.betabaselibrary.util.getTimeInMillies
import com.welsarel.database.entity.EditionArticle
import com.welsarel.database.entity.EditionArticleImage
import java.io.File
import java.io.IOException
import java.net.URI
import java.util.HashMap
import org.htmlcleaner.HtmlCleaner
import org.htmlcleaner.SimpleHtmlSerializer
import org.htmlcleaner.TagNode
import timber.log.Timber

class ImageDownloadService {
    companion object {
        private val editionArticleRepository = EditionArticleRepository()
        private val editionArticleImageRepository = EditionArticleImageRepository()

        /**
         * Reset to true by downloadImages and set to false by checkAndFinishIfFirstPage, so the
         * first-page completion report fires at most once per downloadImages run.
         */
        private var firstTimeCheck = true

        /**
         * Replaced by a new queue on each download call that has images to fetch, and used by
         * cancelDownloadingImages. Reading it before any download method has assigned it throws
         * UninitializedPropertyAccessException, because it is lateinit.
         */
        lateinit var otfQueue: RequestQueue

        fun refreshSpecificPageImages(
                context: Context, editionNumericDate: Int,
                specificPageImages: Int = -1, onFinished: () -> Unit) {
            // -1 is the default and means no page was requested, so the method reports completion
            // at once without touching the database or network.
            if (specificPageImages != -1) {
                val editionDetail: PaperEditionDetail? =
                    PaperEditionManager.getEditionDetail(editionNumericDate.toString())
                // Only the upper bound is checked here. With five HTML entries, index 4 is
                // processed, while index 5 falls through to onFinished.
                if (editionDetail != null &&
                    specificPageImages < editionDetail.html.size) {
                    try {
                        val htmlContent = editionDetail.html[specificPageImages]
                        Timber.d(
                                "ImageDownloadService : all files ${editionDetail?.html!!.size}" +
                                " pagenumber ${htmlContent.pageNumber}" +
                                " editionDate $editionNumericDate"
                        )
                        var editionArticle: EditionArticle? =
                            editionArticleRepository.getEditionArticleInfo(
                                    editionNumericDate,
                                    htmlContent.pageNumber)
                        Timber.d("ImageDownloadService editionArticle $editionArticle")

                        // Deleting the page's article and image rows first keeps
                        // extractAndSaveHtml's inserts from adding a second set of rows for the
                        // same page.
                        clearEditionPageArticleRecords(
                                editionNumericDate = editionNumericDate,
                                pageNumber = htmlContent.pageNumber)

                        // This must run before the download step, because
                        // downloadSpecificPageImages reads the image rows that extractAndSaveHtml
                        // inserts.
                        extractAndSaveHtml(
                                context = context,
                                numericDate = editionNumericDate,
                                htmlData = htmlContent)

                        downloadSpecificPageImages(
                                context = context,
                                editionNumericDate = editionNumericDate,
                                pageNumber = htmlContent.pageNumber,
                                onFinished = onFinished)
                    } catch (e: Exception) {
                        // When an exception is caught here, the error is only logged and
                        // onFinished is not called from this method.
                        Timber.d(
                                "ImageDownloadService :: Error in refreshing SpecificPage " +
                                "Images : ${e.message}")
                        e.printStackTrace()
                    }
                } else {
                    onFinished()
                }
            } else {
                onFinished()
            }
        }

        /**
         * Main Function to read the HTML data from local file and parses it to find all the images
         * Saves All the Image data to local database
         * and sets the final local image path in Html data
         * @param context Context for getting path, strings etc
         * @param numericDate Date of the edition which we are downloading images for
         * @param htmlData HTML data of the edition page
         */
        private fun extractAndSaveHtml(
                context: Context, numericDate: Int, htmlData: PaperEditionHtml) {
            try {
                Timber.d("ImageDownloadService extractAndSaveHtml :: start")
                // The base URL is prefixed to every collected image path, so the stored serverPath
                // is paperBaseUrl plus the image URL taken from the page.
                var paperBaseUrl: String = context.getString(R.string.paperBaseUrl)
                var externalFileDirPath: File? = context.getExternalFilesDir(null)

                val cleaner = HtmlCleaner()
                val imageDataList = ArrayList<PaperEditionImages>()
                // Images go under <external files dir>/<numericDate>/images/, for example
                // .../20210101/images/. The download methods build the same folder, so the file
                // names they look for there match the src paths written here.
                val imageDestinationFolder = File(
                        externalFileDirPath,
                        "/$numericDate/images/")
                // htmlData.file is a path relative to the app's external files directory. The same
                // file is both read here and overwritten below.
                val outFilePath = File(externalFileDirPath, htmlData.file)
                val rootNode: TagNode = cleaner.clean(File(outFilePath.absolutePath))
                // The second argument makes the search recursive, so img tags nested at any depth
                // are collected.
                val imageNodeList = rootNode.getElementsByName("img", true)
                Timber.d("ImageDownloadService extractAndSaveHtml images:: ${imageNodeList.size}")

                if (imageNodeList.isNotEmpty()) {
                    for (imageNode in imageNodeList) {
                        Timber.d("ImageDownloadService imageElement ${imageNode}")
                        // data-img is preferred over src. Once an image has been processed,
                        // data-img is removed, so a later pass falls back to src, which by then
                        // holds the local path.
                        var fullImageUrl: String? = imageNode.getAttributeByName("data-img")
                        /*
                                * condition to check previous saved Images
                                * */
                        if (fullImageUrl == null) {
                            fullImageUrl = imageNode.getAttributeByName("src")
                        }

                        /**
                         * Image with URL starting with data: or file:/// (already a local file)
                         * has no server information and is skipped
                         */
                        if (fullImageUrl != null && !( fullImageUrl.startsWith("data:") ||
                                fullImageUrl.startsWith("file:///"))) {

                            Timber.d("fullImageUrl : $fullImageUrl")
                            // Only the URL path is kept, and its last segment becomes the local
                            // file name. For example, "/img/p1/photo.jpg?v=2" gives "photo.jpg".
                            // Two different URLs ending in the same name therefore share one local
                            // file.
                            val imageServerUrlPath: String = URI(fullImageUrl).path
                            val imageFileName: String = imageServerUrlPath.split("/").last()
                            val attrs = HashMap<String, String>()
                            attrs.put(key = "src",
                                     value = "${imageDestinationFolder}/$imageFileName")
                            // Any inline "display: none;" is stripped so the rewritten image
                            // shows. The rest of the style value is kept.
                            imageNode.getAttributeByName("style")?.let { style ->
                                attrs.put(key = "style", value = style.replace("display: none;", ""))
                            }
                            Timber.d("HTML :: serverImagePath : " +
                                     "${imageNode.getAttributeByName("serverImagePath")} " +
                                     "\n attrs $attrs \n oldSource : $fullImageUrl")
                            // An existing serverImagePath comes from an earlier pass and is kept,
                            // so the original server URL survives even after src has been replaced
                            // by a local path.
                            if (imageNode.getAttributeByName("serverImagePath") == null) {
                                attrs.put("serverImagePath", fullImageUrl)
                            } else {
                                attrs.put(
                                         key = "serverImagePath",
                                         value = imageNode.getAttributeByName("serverImagePath")!!)
                            }
                            // The rebuilt map supplies the local src, the cleaned style and
                            // serverImagePath. data-img is then removed explicitly so this node is
                            // not treated as unprocessed again.
                            imageNode.setAttributes(attrs)
                            Timber.d("ImageDownloadService HTML :: final attrs saved with attrs $attrs ")

                            // remove image attributes to avoid processing again
                            imageNode.removeAttribute("data-img")
                            Timber.d(
                                "ImageDownloadService extractAndSaveHtml fullImageUrl :: ${fullImageUrl}")

                            // A src that was already rewritten sits inside the app's external
                            // files directory, whose path contains the package name. In that case
                            // the download path is rebuilt from serverImagePath rather than from
                            // the local path.
                            if (fullImageUrl.contains(context.packageName)) {
                                imageDataList.add(
                                        PaperEditionImages(
                                                path = paperBaseUrl +
                                                       "${attrs["serverImagePath"]}",
                                                isCompleted = false))
                            } else {
                                // A first-pass image uses its page URL directly. For example,
                                // "/img/a.jpg" becomes paperBaseUrl + "/img/a.jpg".
                                imageDataList.add(
                                        PaperEditionImages(
                                                path = paperBaseUrl + "${fullImageUrl}",
                                                isCompleted = false))
                            }
                        }
                    }
                }
                try {
                    // createNewFile has no effect when the file already exists. The serialized
                    // document then replaces the original HTML in place.
                    outFilePath.createNewFile()
                    val htmlText: String = SimpleHtmlSerializer(cleaner.properties).getAsString(
                            rootNode,
                            outFilePath.absolutePath)
                    outFilePath.writeText(htmlText)
                } catch (e: IOException) {
                    Timber.i("writeToStorage IOException ${e.message}")
                    // A failed write is only logged and handled. The database rows below are still
                    // inserted, so they can describe images whose HTML was not rewritten.
                    BetaIOException.handleIOException(e)
                } catch (e: Exception) {
                    Timber.i("writeToStorage Exception ${e.message}")
                }

                // imageCount is the number of collected image entries, including repeated URLs.
                // checkAndFinishPage compares this count with the repository's downloaded count
                // for the page.
                val editionArticle = EditionArticle(
                        editionNumericDate = numericDate,
                        pageNumber = htmlData.pageNumber,
                        imageCount = imageDataList.size,
                        contentAvailable = true,
                        isContentDownloaded = false,
                        dateCreated = getTimeInMillies(),
                        dateUpdated = getTimeInMillies())

                Timber.d("ImageDownloadService extractAndSaveHtml :: $editionArticle")
                editionArticleRepository.insertEditionArticle(editionArticle)

                if (imageDataList.size > 0) {
                    for (imageData in imageDataList) {
                        // Each collected image gets its own row, starting not downloaded, with an
                        // empty localPath and zero attempts. A URL that appears twice on a page
                        // yields two rows.
                        var editionArticleImage = EditionArticleImage(
                                editionNumericDate = numericDate,
                                pageNumber = htmlData.pageNumber,
                                serverPath = imageData.path,
                                localPath = "",
                                isDownloadComplete = false,
                                downloadAttempts = 0,
                                dateCreated = getTimeInMillies(),
                                dateUpdated = getTimeInMillies())
                        editionArticleImageRepository.insertEditionArticleImage(
                                editionArticleImage)
                    }
                }
                Timber.d("ImageDownloadService extractAndSaveHtml :: end")
            } catch (e: Exception) {
                Timber.d(
                    "ImageDownloadService extractAndSaveHtml :: error " +
                    "${e.getLocalizedMessage()}")
                e.printStackTrace()
            }
        }

        fun downloadImages(
                editionNumericDate: Int,
                onFinished: () -> Unit) {
            // This re-arms the first-page report for a new run.
            firstTimeCheck = true
            var externalFileDirPath: File? =
                BetaBaseApplication.getAppApplicationContext().getExternalFilesDir(null)
            val folder = File(externalFileDirPath, "/$editionNumericDate/images/")
            // The lookup runs outside the try, so an exception from the repository propagates to
            // the caller instead of triggering onFinished.
            val allImagesList = editionArticleImageRepository.getEditionArticleImageList(
                    editionNumericDate = editionNumericDate)
            try {
                Timber.d(
                        "ImageDownloadService downloadImages total Images :: ${allImagesList.size}")
                if (allImagesList.isNotEmpty()) {
                    if (!folder.exists()) folder.mkdirs()
                    // A fresh queue replaces the one in otfQueue. Later calls to
                    // cancelDownloadingImages act only on this newest queue.
                    otfQueue = Volley.newRequestQueue(BetaBaseApplication.getAppApplicationContext())

                    var startDownloading = false
                    val imagesToDownload = HashMap<String, String>()
                    for (imageData in allImagesList) {
                        var serverPath = URI(imageData.serverPath).path
                        var fileName = serverPath.split("/").last()
                        var imageFile = File(folder, fileName)
                        if (!imageFile.exists()) {
                            // A row marked complete whose file has since disappeared is reset to
                            // not downloaded before it is fetched again, so the page's downloaded
                            // count stays accurate.
                            if (imageData.isDownloadComplete) {
                                updateEditionArticleImageDownloadStatus(
                                        editionArticleImage = imageData,
                                        downloadStatus = false)
                            }
                            // checkFirstPage is false here, so progress is reported per page
                            // through checkAndFinishPage rather than through the once-only
                            // first-page check.
                            startImageDownload(
                                    imageFile = imageFile,
                                    imageName = ("$fileName"),
                                    onFinished = onFinished,
                                    imagesToDownload = imagesToDownload,
                                    pageNumber = imageData.pageNumber,
                                    editionArticleImage = imageData,
                                    checkFirstPage = false)
                            startDownloading = true
                        }
                    }
                    Timber.d("ImageDownloadService downloadImages startDownloading :: $startDownloading")
                    // If every file is already on disk, no request was queued and no callback will
                    // ever arrive, so completion must be reported here.
                    if (!startDownloading) {
                        onFinished()
                    }
                } else {
                    Timber.d("ImageDownloadService downloadImages Empty List ")
                    onFinished()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                onFinished()
            }
        }

        // If image Download is to downloaded for specific articles, we have code to perform this
        // activity
        fun downloadSpecificPageImages(
                context: Context, editionNumericDate: Int, pageNumber: Int,
                onFinished: () -> Unit) {
            /*
             * Getting list of all the images we have for a particular edition date and page
             * */
            Timber.d("ImageDownloadService downloadSpecificPageImages :: start")
            var externalFileDirPath: File? = context.getExternalFilesDir(null)
            val folder = File(externalFileDirPath, "/$editionNumericDate/images/")
            // Only the rows for this edition and page are loaded, which are the rows
            // extractAndSaveHtml inserted for it.
            val allImagesList = editionArticleImageRepository.getEditionPageAllImageList(
                    editionNumericDate = editionNumericDate, pageNumber = pageNumber)

            try {
                if (allImagesList.size > 0) {
                    if (!folder.exists()) {
                        folder.mkdirs()
                    }
                    otfQueue = Volley.newRequestQueue(context)
                    var startDownloading = false
                    val imagesToDownload = HashMap<String, String>()
                    for (imageData in allImagesList) {
                        // The local file name is derived exactly as in extractAndSaveHtml, from
                        // the last segment of the server URL's path, so the existence check finds
                        // files saved under the rewritten src.
                        val uri = URI(imageData!!.serverPath)
                        val path: String = uri.path
                        val idx: String = path.split("/").last()
                        val imageFile = File(folder, idx)
                        // A file already on disk is marked complete without a request. This raises
                        // the page's downloaded count that checkAndFinishPage compares against
                        // imageCount.
                        if (imageFile.exists()) {
                            updateEditionArticleImageDownloadStatus(
                                    editionArticleImage = imageData, downloadStatus = true)
                        } else {
                            startDownloading = true
                            startImageDownload(
                                    imageFile = imageFile,
                                    imageName = idx,
                                    onFinished = onFinished,
                                    imagesToDownload = imagesToDownload,
                                    pageNumber = imageData.pageNumber,
                                    editionArticleImage = imageData,
                                    checkFirstPage = false)
                        }
                    }
                    Timber.d(" ImageDownloadService startDownloading :: $startDownloading")
                    // With no request queued, no callback will run, so onFinished is called here
                    // instead.
                    if (!startDownloading) {
                        onFinished()
                    }
                } else {
                    Timber.d(" ImageDownloadService downloadSpecificPageImages Empty List ")
                    onFinished()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                onFinished()
            }
        }

        fun startImageDownload(
                imageFile: File, imageName: String, onFinished: () -> Unit,
                imagesToDownload: HashMap<String, String>, pageNumber: Int,
                editionArticleImage: EditionArticleImage, checkFirstPage: Boolean = true) {
            // The URL is put in imagesToDownload before the request is queued, so the map holds
            // one key per outstanding server URL. Completion is judged by that map becoming empty.
            if (!imageFile.exists()) {
                Timber.d(
                        " ImageDownloadService Adding image $imageName with url : " +
                        "${editionArticleImage.serverPath}")
                imagesToDownload[editionArticleImage.serverPath] = imageName
                val imageUrl = editionArticleImage.serverPath
                otfQueue.add(
                        object : Request<ByteArray>(Method.GET, imageUrl, Response.ErrorListener {
                            // A failed image is not marked downloaded but no longer holds up completion.
                            removeAndCheckIfDone(editionArticleImage, imagesToDownload, imageUrl, onFinished, checkFirstPage)
                        }) {

                            // Volley serves higher-priority requests first, so first-page images
                            // are fetched ahead of the others still waiting in the same queue.
                            override fun getPriority(): Priority {
                                super.getPriority()
                                return if (pageNumber == 1) {
                                    Priority.IMMEDIATE
                                } else {
                                    Priority.NORMAL
                                }
                            }

                            override fun parseNetworkResponse(response: NetworkResponse?):
                            Response<ByteArray> {
                                // The raw response bytes are passed through unchanged, with cache
                                // headers parsed from the response.
                                return Response.success(
                                        response?.data, HttpHeaderParser.parseCacheHeaders(response))
                            }

                            override fun deliverResponse(response: ByteArray?) {
                                // if the server returns the response without any problem,
                                // store the response in the image file, else don't create the file
                                if (response != null) {
                                    try {
                                        // Any existing file is deleted first so the new bytes
                                        // fully replace it.
                                        if (imageFile.exists() == true) {
                                            imageFile.delete()
                                        }
                                        imageFile.createNewFile()
                                        imageFile.writeBytes(response)
                                        // The row is marked complete before removeAndCheckIfDone
                                        // runs, so the page count it reads already includes this
                                        // image.
                                        updateEditionArticleImageDownloadStatus(
                                                editionArticleImage = editionArticleImage,
                                                downloadStatus = true)
                                        removeAndCheckIfDone(
                                                editionArticleImage = editionArticleImage,
                                                imagesToDownload = imagesToDownload,
                                                imageUrl = editionArticleImage.serverPath,
                                                onFinished = onFinished,
                                                checkFirstPage = checkFirstPage)
                                    } catch (e: IOException) {
                                        // A failed write is logged and handled, but
                                        // removeAndCheckIfDone is not called in this case, so the
                                        // URL stays in imagesToDownload.
                                        Timber.e("startImageDownload IOException ${e.message}")
                                        BetaIOException.handleIOException(e)

                                    } catch (e: Exception) {
                                        Timber.e("startImageDownload Exception ${e.message}")
                                    }
                                }
                            }
                        })
            } else {
                // A file that already exists counts as done immediately, and takes the same
                // completion path as a successful download.
                Timber.d("ImageDownloadService Image already exists $imageName")
                updateEditionArticleImageDownloadStatus(
                        editionArticleImage = editionArticleImage, downloadStatus = true)
                removeAndCheckIfDone(
                        editionArticleImage = editionArticleImage,
                        imagesToDownload = imagesToDownload,
                        imageUrl = editionArticleImage.serverPath,
                        onFinished = onFinished,
                        checkFirstPage = checkFirstPage)
            }
        }

        /**
         * Clearing all records from local database
         * @param editionNumericDate Date of the edition in numeric number i.e 20210101
         * @param pageNumber number of the page for which we want to clear all images
         */
        private fun clearEditionPageArticleRecords(
                editionNumericDate: Int, pageNumber: Int
        ) {
            Timber.d(
                    "ImageDownloadService clearEditionPageArticleRecords :: start editiondate " +
                    "$editionNumericDate pageNumebr $pageNumber")
            // Both the page's article row and its image rows are removed, for that one page only.
            editionArticleRepository.clearPageRecords(
                    editionNumericDate = editionNumericDate, pageNumber = pageNumber)

            editionArticleImageRepository.clearPageRecords(
                    editionNumericDate = editionNumericDate, pageNumber = pageNumber)
            Timber.d("ImageDownloadService clearEditionPageArticleRecords :: end")
        }

        internal fun updateEditionArticleImageDownloadStatus(
                editionArticleImage: EditionArticleImage, downloadStatus: Boolean) {
            // The passed object is modified in place before it is persisted, so callers holding
            // the same instance see the new status and timestamp.
            editionArticleImage.dateUpdated = getTimeInMillies()
            editionArticleImage.isDownloadComplete = downloadStatus
            editionArticleImageRepository.updateEditionArticleImage(
                    editionArticleImage = editionArticleImage)
        }

        fun cancelDownloadingImages(context: Context){
            // The filter accepts every request, so all pending requests in the current queue are
            // cancelled. Cancelled requests deliver no response, so their URLs stay in
            // imagesToDownload.
            otfQueue.cancelAll(RequestQueue.RequestFilter { true })
        }

        private fun checkAndFinishIfFirstPage(
                editionArticleImage: EditionArticleImage,
                pageNumberToCheck: Int, onFinished: () -> Unit) {
            Timber.d("ImageDownloadService Start")
            // This looks up page pageNumberToCheck of the image's edition. If that page has no
            // article row, nothing is reported.
            var editionArticle: EditionArticle? =
                    editionArticleRepository.getEditionArticleInfo(
                            editionNumericDate = editionArticleImage.editionNumericDate,
                            pageNumber = pageNumberToCheck)
            if (editionArticle != null) {
                var counImages =
                    editionArticleImageRepository.getPageImagesDownloadCount(
                            editionNumericDate = editionArticleImage.editionNumericDate,
                            pageNumber = pageNumberToCheck)
                // Completion means the repository's downloaded count for the page equals the
                // imageCount stored when the HTML was parsed.
                if (editionArticle.imageCount == counImages) {
                    // Flipping the flag before calling onFinished limits this report to one call
                    // per downloadImages run, however many later images find the page complete.
                    if (firstTimeCheck) {
                        firstTimeCheck = false
                        onFinished()
                        Timber.d("ImageDownloadService End")
                    }
                }
            }
        }

        private fun checkAndFinishPage(
                editionNumericDate: Int,
                pageNumberToCheck: Int,
                onFinished: () -> Unit) {
            Timber.d("ImageDownloadService checkAndFinishPage Start")
            // Unlike checkAndFinishIfFirstPage, this has no once-only guard, so onFinished can run
            // here each time a finished image finds its page complete.
            var editionArticle: EditionArticle? =
                    editionArticleRepository.getEditionArticleInfo(
                            editionNumericDate = editionNumericDate,
                            pageNumber = pageNumberToCheck)
            if (editionArticle != null) {
                var counImages =
                    editionArticleImageRepository.getPageImagesDownloadCount(
                            editionNumericDate = editionNumericDate,
                            pageNumber = pageNumberToCheck)
                // Example from downloadImages: page 2 has two images and page 5 has one. Page 5's
                // image finishing gives 1 == 1 and calls onFinished. When page 2's last image
                // empties the map, onFinished runs again, so a caller may see onFinished more than
                // once per run.
                if (editionArticle.imageCount == counImages) {
                    onFinished()
                    Timber.d("ImageDownloadService checkAndFinishPage End $pageNumberToCheck")
                }
            }
        }

        internal fun removeAndCheckIfDone(
                editionArticleImage: EditionArticleImage, imagesToDownload: HashMap<String,
                String>, imageUrl: String,
                onFinished: () -> Unit, checkFirstPage: Boolean
        ) {
            // This is called on success, on a failed request and when the file already exists.
            // Each outstanding URL is therefore removed once, whatever the outcome.
            imagesToDownload.remove(imageUrl)
            // The last image finishes its page too, so only the empty list reports it.
            if (imagesToDownload.isEmpty()) {
                Timber.d("ImageDownloadService done with everything.")
                onFinished()
            } else if (checkFirstPage) {
                // Only first-page completion is checked here, and it is reported at most once,
                // through the firstTimeCheck flag.
                checkAndFinishIfFirstPage(
                        editionArticleImage = editionArticleImage,
                        pageNumberToCheck = 1,
                        onFinished = onFinished)
            } else {
                // The image's own page is checked. Example for one page with imageCount 3, one
                // file already present and two queued: the first download gives count 2 against 3,
                // so nothing is reported, and the second empties the map and takes the branch
                // above.
                checkAndFinishPage(
                        editionNumericDate = editionArticleImage.editionNumericDate,
                        pageNumberToCheck = editionArticleImage.pageNumber,
                        onFinished = onFinished)
            }
        }
    }
}
