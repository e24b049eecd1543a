/*
 * Downloads newspaper images with Volley into the app's external files folder and reports
 * completion through onFinished callbacks. Front-page thumbnails for a list of editions go into an
 * edition-thumbnails folder, and section images for one edition go into that edition's images
 * folder; the first section image is also copied as the edition thumbnail. The refresh methods
 * parse each saved HTML page, point its img tags at local files while keeping the server path in a
 * serverImagePath attribute, write the HTML back and then queue the downloads, setting per-image
 * and per-page isComplete flags on the stored edition detail. Every download method replaces the
 * shared otfQueue, and each call tracks pending work in its own map of remote URL to file name;
 * onFinished fires when that map becomes empty. cancelDownloadingImages needs a download method to
 * have run first.
 */
package com.caltafen.beta.betabaselibrary.service.paper

import android.content.Context
import android.util.Log
import android.widget.Toast

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.Volley
import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.extension.debugToast
import com.caltafen.beta.betabaselibrary.model.paperedition.LocalPaperEdition
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionArticleImages
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionDetail
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionImages
import com.caltafen.beta.betabaselibrary.util.BetaIOException

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.URI

import org.htmlcleaner.HtmlCleaner
import org.htmlcleaner.SimpleHtmlSerializer
import org.htmlcleaner.TagNode

import timber.log.Timber

class PaperImageDownloadService {
    companion object {
        /**
         * Shared by all download methods and replaced by a fresh queue on each call, so cancelling
         * reaches only requests on the most recently created queue. Reading this lateinit property
         * before any download method has assigned it throws.
         */
        lateinit var otfQueue: RequestQueue

        /**
         * Download and save all the editions images of front page in local
         *
         * - onFinished : Callback of operation finished
         */
        fun downloadEditionImages(context: Context, localPaperEditions: List<LocalPaperEdition>, onFinished: () -> Unit) {
            val baseUrl = context.getString(R.string.paperBaseUrl)
            val basePath = context.getExternalFilesDir(null)
            val imageDir = File(basePath, "/edition-thumbnails/")
            val imageUrl = context.getString(R.string.paperThumbUrl)

            try {
                if (!imageDir.exists()) {
                    imageDir.mkdirs()
                }

                otfQueue = Volley.newRequestQueue(context)

                // Holds remote URL to local file name for each outstanding request; callbacks
                // remove their key, and onFinished fires once no keys are left.
                val imagesToDownload = HashMap<String, String>()
                for (paperEdition in localPaperEditions) {
                    // Only the first entry of the remote edition's sections is used. Editions
                    // whose remote edition or sections is null are skipped without touching the
                    // map.
                    val frontThumbnail = paperEdition.paperRemoteEdition?.sections?.get(0)

                    if (frontThumbnail != null) {
                        // The thumbnail URL comes from the format resource filled with the edition
                        // date and that section value. The file name is the last path segment,
                        // e.g. path "/a/b/c.jpg" splits into "", "a", "b", "c.jpg" and gives
                        // "c.jpg".
                        val remoteImageUrl = String.format(imageUrl, paperEdition.date.toString(), frontThumbnail)
                        val path = URI(remoteImageUrl).path
                        val segments = path.split('/')
                        val imageName = segments.last()
                        val imageFile = File(imageDir, imageName)
                        // Registered before the file check; files already on disk are removed
                        // again right away, so only queued requests stay in the map.
                        imagesToDownload[remoteImageUrl] = imageName
                        if(!imageFile.exists()) {
                            Log.i("ImageDownloadService", "Adding image $imageName")
                            // Each ".jpg" in the URL becomes "_300.jpg", so ".../c.jpg" is fetched
                            // as ".../c_300.jpg". The map key stays the unsuffixed URL, which is
                            // what both callbacks remove.
                            val remoteImageUrlHigh = remoteImageUrl.replace(".jpg", "_300.jpg")
                            // A failed download still removes its key, so one bad image does not
                            // hold back onFinished; no file is written.
                            otfQueue.add(object : Request<ByteArray>(Request.Method.GET, remoteImageUrlHigh, Response.ErrorListener { error ->
                                Log.e("ImageDownloadService", "Image download failed $remoteImageUrlHigh : ${error.message}")
                                removeAndCheckIfDone(imagesToDownload, remoteImageUrl, onFinished)
                            }) {
                                // Returns the raw body bytes, with cache entries parsed from the
                                // response headers.
                                override fun parseNetworkResponse(response: NetworkResponse): Response<ByteArray> =
                                    Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response))

                                // A write failure is only logged, and the image still counts as
                                // finished.
                                override fun deliverResponse(response: ByteArray) {
                                    try {
                                        imageFile.writeBytes(response)
                                    } catch (e: IOException) {
                                        Log.e("ImageDownloadService", "Image save failed $imageName : ${e.message}")
                                    }
                                    removeAndCheckIfDone(imagesToDownload, remoteImageUrl, onFinished)
                                }
                            })
                        } else {
                            Log.i("ImageDownloadService", "Image already exists $imageName")
                            // Completion is checked once the loop has finished.
                            imagesToDownload.remove(remoteImageUrl)
                        }
                    }
                }
                // Handles the case where nothing was queued. Example: three editions with two
                // files already on disk leave one key, so onFinished waits for that request's
                // callback.
                if (imagesToDownload.isEmpty()) onFinished()
            } catch (e: Exception) {
                // An exception here, such as a URL the URI parser rejects, ends the loop; requests
                // already queued still run and may call onFinished.
                e.printStackTrace()
            }
        }

        /**
         * Download and save all the sections images of newspaper in local
         *
         * - onFinished : Callback of operation finished
         */
        fun downloadSectionImages(context: Context, editionNumericDate: String, pageRefresh: Boolean, onFinished: () -> Unit) {
            val baseUrl = context.getString(R.string.paperBaseUrl)
            val basePath = context.getExternalFilesDir(null)
            // Section images live in a folder named after the edition date, separate from the
            // thumbnails folder.
            val imageDir = File(basePath, "/$editionNumericDate/images/")
            val remoteSectionImages = ArrayList<RemoteSectionImageInfo>()
            val remoteSectionUrl = context.getString(R.string.paperThumbUrl)
            // With no stored detail or no section letters, the loop does nothing and onFinished is
            // called at once below.
            val paperEditionDetail = PaperEditionManager.getEditionDetail(editionNumericDate)
            if (!imageDir.exists()) {
                imageDir.mkdirs()
            }

            otfQueue = Volley.newRequestQueue(context)

            val imagesToDownload = HashMap<String, String>()
            paperEditionDetail?.sectionLetters?.forEachIndexed {index, sectionLetter ->
                val sectionImageUrl = String.format(remoteSectionUrl, editionNumericDate, sectionLetter)

                val path = URI(sectionImageUrl).path
                val segments = path.split('/')
                val sectionImageName = segments.last()
                val sectionImageFile = File(imageDir, sectionImageName)
                val remoteImageUrl = String.format(remoteSectionUrl, editionNumericDate, sectionLetter)

                // With pageRefresh, an existing file is deleted so that the check below queues it
                // again.
                if(pageRefresh && sectionImageFile.exists()) {
                    sectionImageFile.delete()
                }

                // Only missing files enter the map. Unlike downloadEditionImages, nothing is added
                // and then removed.
                if (!sectionImageFile.exists()) {
                    Log.i("ImageDownloadService", "Adding section image $sectionImageName")
                    imagesToDownload[remoteImageUrl] = sectionImageName
                    val remoteImageUrlHigh = remoteImageUrl.replace(".jpg", "_300.jpg")
                    Log.i("ImageDownloadService", "Adding section image remoteImageUrlHigh $remoteImageUrlHigh")
                    // On failure the key is removed, and the thumbnail copy for the first section
                    // is skipped.
                    otfQueue.add(object : Request<ByteArray>(Request.Method.GET, remoteImageUrlHigh, Response.ErrorListener { error ->
                        Log.e("ImageDownloadService", "Section image download failed $remoteImageUrlHigh : ${error.message}")
                        removeAndCheckIfDone(imagesToDownload, remoteImageUrl, onFinished)
                    }) {
                        override fun parseNetworkResponse(response: NetworkResponse): Response<ByteArray> =
                            Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response))

                        override fun deliverResponse(response: ByteArray) {
                            try {
                                sectionImageFile.writeBytes(response)
                            } catch (e: IOException) {
                                Log.e("ImageDownloadService", "Section image save failed $sectionImageName : ${e.message}")
                            }
                            // The first section image doubles as the edition thumbnail
                            if (index == 0) {
                                // Runs after the write attempt and copies the file just written
                                // into the thumbnails folder.
                                saveEditionImageUsingSectionImge(context, editionNumericDate, sectionLetter, sectionImageFile.absolutePath)
                            }
                            removeAndCheckIfDone(imagesToDownload, remoteImageUrl, onFinished)
                        }
                    })
                } else {
                    // Completion is checked once the loop has finished.
                    Log.i("ImageDownloadService", "Image already exists $sectionImageName")
                }
            }
            // Reached with an empty map when there are no sections or every section file already
            // exists.
            if (imagesToDownload.isEmpty()) onFinished()
        }

        /**
         * Refresh all the images of an edition
         *
         * - onFinished : Callback of operation finished
         */
        fun refreshImages(context: Context, editionNumericDate: String, onFinished: () -> Unit) {
            Timber.d("refreshImages called")
            val htmlCleaner = HtmlCleaner()
            val imageUrl = "${context.getString(R.string.paperImageUrl)}/${editionNumericDate}"
            val baseUrl = context.getString(R.string.paperBaseUrl)
            val basePath = context.getExternalFilesDir(null)
            val imageDir = File(basePath, "/${editionNumericDate}/images/")
            val paperEditionDetail = PaperEditionManager.getEditionDetail(editionNumericDate)
            // Without a stored detail the method returns without calling onFinished.
            if (paperEditionDetail != null) {
                val htmlFiles = paperEditionDetail.html
                val articleImagesList = arrayListOf<PaperEditionArticleImages>()

                // We'll collect the image links from each HTML page
                try {
                    htmlFiles.forEachIndexed { _, htmlFile ->
                        val file = File(basePath, htmlFile.file)
                        // HtmlCleaner builds a tree even from malformed HTML; the search for img
                        // tags includes nested elements.
                        val rootNode = htmlCleaner.clean(file)
                        val elements: Array<TagNode> = rootNode.getElementsByName("img", true)
                        val pageImages = ArrayList<PaperEditionImages>()

                        // We check if there are any image links
                        if (elements.isNotEmpty()) {
                            elements.forEach { element ->
                                var fullImageUrl: String? = element.getAttributeByName("data-img")

                                if (fullImageUrl == null) {
                                    fullImageUrl = element.getAttributeByName("src")
                                }
                                // Inline data URIs and file URLs are skipped. A src written by an
                                // earlier pass is a plain absolute path, so it is processed again.
                                if (fullImageUrl != null && !fullImageUrl.startsWith("data:") && !fullImageUrl.startsWith("file:///")) {
                                    Timber.d("fullImageUrl : $fullImageUrl")
                                    val path = URI(fullImageUrl).path
                                    val segments = path.split('/')


                                    // Get image file name from full image url
                                    val imageName = segments.last()
                                    // src now points to the local copy, "<imageDir>/<name>", the
                                    // same file name the download loop below derives.
                                    val attrs = hashMapOf<String, String>("src" to "$imageDir/$imageName")
                                    // Removes the "display: none;" fragment from any inline style
                                    // so the tag is no longer hidden.
                                    element.getAttributeByName("style")?.let { attrs["style"] = it.replace("display: none;","") }
                                    Timber.d("HTML :: serverImagePath : ${element.getAttributeByName("serverImagePath")} \n attrs $attrs \n oldSource : $fullImageUrl")


                                    /**
                                     * Fetching the old source from HTML if previously saved
                                     */
                                    if (element.getAttributeByName("serverImagePath")==null){
                                        // On the first pass the original URL is stored. On later
                                        // passes src is already the local path, so the stored
                                        // value is kept; otherwise the server location would be
                                        // replaced by a local path.
                                        attrs["serverImagePath"] = fullImageUrl
                                    }else{
                                        attrs["serverImagePath"] = element.getAttributeByName("serverImagePath")
                                    }
                                    element.setAttributes(attrs)
                                    Timber.d("HTML :: final attrs saved with attrs $attrs ")

                                    // With data-img gone, later passes read the local src and rely
                                    // on serverImagePath for the remote location.
                                    element.removeAttribute("data-img")
                                    // The download URL is the base URL followed by
                                    // serverImagePath, e.g. base "B" and "/img/x.jpg" give
                                    // "B/img/x.jpg". Each image starts incomplete.
                                    pageImages.add(PaperEditionImages("$baseUrl${attrs["serverImagePath"]}", false))
                                }

                            }
                        }
                        // One entry is added per HTML page, even when the page has no images.
                        articleImagesList.add(PaperEditionArticleImages(pageImages.size, pageImages, htmlFile.pageNumber, false))

                        // Update our HTML file
                        try {
                            // createNewFile does nothing when the file already exists; the
                            // serialized tree then overwrites it.
                            file.createNewFile()
                            val htmlSerializer = SimpleHtmlSerializer(htmlCleaner.properties)
                            val updatedContent =
                                htmlSerializer.getAsString(rootNode, file.absolutePath)
                            file.writeText(updatedContent)
                        } catch (e: IOException) {
                            Timber.i("refreshImages IOException ${e.message}")
                            BetaIOException.handleIOException(e)
                        } catch (e: Exception) {
                            Timber.i("refreshImages Exception ${e.message}")
                        }
                    }
                    // Replaces the stored page list, so all completion flags start over as false.
                    // It is saved before the downloads, which later look pages up in it.
                    paperEditionDetail.articleImages = articleImagesList
                    PaperEditionManager.savePaperEditionDetails(paperEditionDetail)
                } catch (e: Exception) {
                    // A parse failure stops the remaining pages and skips the save; downloads
                    // still run for the pages collected so far.
                    Timber.d("REFRESH IMAGES :: Error in refreshing images : ${e.message}")
                    e.printStackTrace()
                }

                try {
                    if (!imageDir.exists()) {
                        imageDir.mkdirs()
                    }

                    otfQueue = Volley.newRequestQueue(context)

                    val imagesToDownload = HashMap<String, String>()
                    for (articleImage in articleImagesList) {
                        articleImage.images?.forEach { localImage ->
                            val path = URI(localImage.path).path
                            val segments = path.split('/')
                            val imageName = segments.last()
                            val imageFile = File(imageDir, imageName)
                            val remoteImageUrl = localImage.path

                            // Passes false, so an image whose page is missing from the stored
                            // detail does not call onFinished.
                            startImageDownload(false, editionNumericDate, imageFile, imagesToDownload, remoteImageUrl, imageName, articleImage, onFinished, paperEditionDetail)
                        }
                    }
                    // If every file already existed, nothing was queued and completion is reported
                    // here.
                    if (imagesToDownload.isEmpty()) onFinished()
                } catch (e: Exception) {
                    // The detail is saved with whatever flags were set before the failure.
                    PaperEditionManager.savePaperEditionDetails(paperEditionDetail)
                    e.printStackTrace()
                }
            }
        }


        /**
         * Refresh all the images of a specific page
         * specificPageImages refers to the index of the page
         *  -1 -> refresh all images
         * onFinished : Callback refresh page finished
         */
        fun refreshPageImages(context: Context, editionNumericDate: String, specificPageImages : Int = -1, onFinished: () -> Unit) {
            Timber.d("refreshImages called")
            val htmlCleaner = HtmlCleaner()
            val imageUrl = "${context.getString(R.string.paperImageUrl)}/${editionNumericDate}"
            val baseUrl = context.getString(R.string.paperBaseUrl)
            val basePath = context.getExternalFilesDir(null)
            val imageDir = File(basePath, "/${editionNumericDate}/images/")
            val paperEditionDetail = PaperEditionManager.getEditionDetail(editionNumericDate)
            if (paperEditionDetail != null) {
                var htmlFiles = paperEditionDetail.html
                Timber.d("REFRESH :: specificPageImages : $specificPageImages htmlFiles : ${htmlFiles?.size}")
                // -1 means all pages. Any other value is a position in the HTML list, not a page
                // number: 2 selects only the third file. A position outside the list throws to the
                // caller, because this is outside the try.
                if (specificPageImages!=-1){
                    htmlFiles = htmlFiles.subList(specificPageImages,specificPageImages+1)
                }
                Timber.d("REFRESH :: htmlFiles : ${htmlFiles.size} ${htmlFiles.firstOrNull()?.pageNumber}")
                val articleImagesList = arrayListOf<PaperEditionArticleImages>()
                try {
                    // We'll collect the image links from each HTML page
                    htmlFiles.forEachIndexed { _, htmlFile ->
                        val file = File(basePath, htmlFile.file)
                        val rootNode = htmlCleaner.clean(file)
                        val elements: Array<TagNode> = rootNode.getElementsByName("img", true)
                        val pageImages = ArrayList<PaperEditionImages>()

                        // We check if there are any image links
                        if (elements.isNotEmpty()) {
                            elements.forEach { element ->
                                var fullImageUrl: String? = element.getAttributeByName("data-img")

                                if (fullImageUrl == null) {
                                    fullImageUrl = element.getAttributeByName("src")
                                }
                                if (fullImageUrl != null && !fullImageUrl.startsWith("data:") && !fullImageUrl.startsWith("file:///")) {
                                    Timber.d("fullImageUrl : $fullImageUrl")
                                    val path = URI(fullImageUrl).path
                                    val segments = path.split('/')


                                    // Get image file name from full image url
                                    val imageName = segments.last()
                                    val attrs = hashMapOf<String, String>("src" to "$imageDir/$imageName")
                                    element.getAttributeByName("style")?.let { attrs["style"] = it.replace("display: none;","") }
                                    Timber.d("HTML :: serverImagePath : ${element.getAttributeByName("serverImagePath")} \n attrs $attrs \n oldSource : $fullImageUrl")


                                    /**
                                     * Fetching the old source from HTML if previously saved
                                     */
                                    if (element.getAttributeByName("serverImagePath")==null){
                                        attrs["serverImagePath"] = fullImageUrl
                                    }else{
                                        attrs["serverImagePath"] = element.getAttributeByName("serverImagePath")
                                    }
                                    element.setAttributes(attrs)
                                    Timber.d("HTML :: final attrs saved with attrs $attrs ")

                                    element.removeAttribute("data-img")
                                    pageImages.add(PaperEditionImages("$baseUrl${attrs["serverImagePath"]}", false))
                                }

                            }
                        }
                        // This list stays local, and the stored detail's page list is not
                        // replaced. Completion flags are written into stored pages with the same
                        // page number.
                        articleImagesList.add(PaperEditionArticleImages(pageImages.size, pageImages, htmlFile.pageNumber, false))

                        // Update our HTML file
                        try {
                            file.createNewFile()
                            val htmlSerializer = SimpleHtmlSerializer(htmlCleaner.properties)
                            val updatedContent =
                                htmlSerializer.getAsString(rootNode, file.absolutePath)
                            file.writeText(updatedContent)
                        } catch (e: IOException) {
                            Timber.e("refreshPageImages IOException ${e.message}")
                            BetaIOException.handleIOException(e)
                        } catch (e: Exception) {
                            Timber.e("refreshPageImages Exception ${e.message}")
                        }
                    }
                } catch (e: Exception) {
                    Timber.d("REFRESH IMAGES :: Error in refreshing images : ${e.message}")
                    e.printStackTrace()
                    // The toast is shown only through debugToast when parsing fails.
                    context.debugToast("Article images array list is empty")
                }

                try {
                    if (!imageDir.exists()) {
                        imageDir.mkdirs()
                    }

                    otfQueue = Volley.newRequestQueue(context)

                    val imagesToDownload = HashMap<String, String>()

                    for (articleImage in articleImagesList) {
                        articleImage.images?.forEach { localImage ->
                            val path = URI(localImage.path).path
                            val segments = path.split('/')
                            val imageName = segments.last()
                            val imageFile = File(imageDir, imageName)
                            val remoteImageUrl = localImage.path

                            // Passes true, so when the stored detail has no page with this number,
                            // each finished image still calls onFinished.
                            startImageDownload(true, editionNumericDate, imageFile, imagesToDownload, remoteImageUrl, imageName, articleImage, onFinished, paperEditionDetail)
                        }
                    }
                    if (imagesToDownload.isEmpty()) onFinished()
                } catch (e: Exception) {
                    PaperEditionManager.savePaperEditionDetails(paperEditionDetail)
                    e.printStackTrace()
                }
            }
        }
        /**
         * start actual image download request
         */
        fun startImageDownload(
            specificPageImagesDownloading : Boolean, editionNumericDate: String, imageFile: File,
            imagesToDownload: HashMap<String, String>,
            imageUrl: String,
            imageName: String, articleImages:PaperEditionArticleImages, onFinished: () -> Unit, paperEditionDetail: PaperEditionDetail
        ){
            // Only missing local files are fetched, and the URL is used exactly as given.
            if (!imageFile.exists()) {
                Log.i("ImageDownloadService", "Adding image $imageName with url : $imageUrl")
                // Added before the request is queued, so the callback finds the key it removes.
                imagesToDownload[imageUrl] = imageName
                otfQueue.add(object : Request<ByteArray>(Request.Method.GET, imageUrl, Response.ErrorListener { error ->
                    Log.e("ImageDownloadService", "Image download failed $imageUrl : ${error.message}")
                    // Not marked complete, but no longer holds up completion.
                    removeAndCheckIfDone(imagesToDownload, imageUrl) {
                        // The short overload leaves flags untouched; the detail is saved only if
                        // this was the last pending key.
                        PaperEditionManager.savePaperEditionDetails(paperEditionDetail)
                        onFinished()
                    }
                }) {
                    override fun parseNetworkResponse(response: NetworkResponse): Response<ByteArray> =
                        Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response))

                    override fun deliverResponse(response: ByteArray) {
                        try {
                            imageFile.writeBytes(response)
                        } catch (e: IOException) {
                            Log.e("ImageDownloadService", "Image save failed $imageName : ${e.message}")
                        }
                        // The long overload marks the image and its page complete, then checks
                        // whether everything is done.
                        removeAndCheckIfDone(specificPageImagesDownloading, editionNumericDate, imagesToDownload, imageUrl, onFinished, articleImages, paperEditionDetail)
                    }
                })
            } else {
                Log.i("ImageDownloadService", "Image already exists $imageName")
                // Marked complete; completion is checked once the caller's loop has finished.
                removeAndCheckIfDone(specificPageImagesDownloading, editionNumericDate, imagesToDownload, imageUrl, {}, articleImages, paperEditionDetail)
            }
        }

        /**
         * Cancel all the requests image download
         */
        fun cancelDownloadingImages(context: Context) {
            // The filter accepts every request on the current queue. Volley delivers neither a
            // response nor an error for cancelled requests, so their onFinished callbacks do not
            // run.
            otfQueue.cancelAll { request -> true }
        }

        /**
         * Removes the finished image from the download list
         * check if image download list is empty or not
         * - onFinished : Callback of download finish all images
         */
        private fun removeAndCheckIfDone(specificPageImagesDownloading : Boolean,
                                         editionNumericDate: String,imagesToDownload: HashMap<String, String>, image: String, onFinished: () -> Unit, articleImages: PaperEditionArticleImages, paperEditionDetail: PaperEditionDetail) {


             // Removed first, so the final empty check below counts this image even when flag
             // updates are skipped.
             imagesToDownload.remove(image)

            // Matches by exact URL, the same string used as the map key.
            val existing = articleImages.images?.firstOrNull() { it.path == image }
            Timber.e("IMAGE DOWNLOADING :: editionNumericDate :: $editionNumericDate articleImages : $articleImages articleImages.pageNumber : ${articleImages.pageNumber} paperEditionDetail.numericDate : ${paperEditionDetail.numericDate} \n existing  : $existing")

            if (existing != null) {
                // The page is found by page number in the stored detail rather than by identity,
                // so a separate page list from refreshPageImages still maps onto stored pages.
                val page = paperEditionDetail.articleImages.firstOrNull { it.pageNumber == articleImages.pageNumber }
                val pageIndex =  paperEditionDetail.articleImages.indexOf(page)
                Timber.e("IMAGE DOWNLOADING :: pageIndex : $pageIndex")
                // When the page is missing, the method returns before the empty check, so no save
                // and no final callback come from this call.
                if(pageIndex == -1) {
                    BetaBaseApplication.getAppApplicationContext().debugToast("specificPageImagesDownloading $specificPageImagesDownloading")
                    if (specificPageImagesDownloading)  {
                        onFinished()}
                    return
                }
                // This position in the argument page is reused as the position in the stored page,
                // which assumes both list the images in the same order.
                val imageIndex = articleImages.images!!.indexOf(existing)
                Timber.e("IMAGE DOWNLOADING :: imageIndex : $imageIndex")

                if (imageIndex == -1) {
                    return
                }
                val size = paperEditionDetail.articleImages[pageIndex].images?.size
                // Example: imageIndex 3 against a stored page of size 3 returns here without
                // marking anything.
                if(size != null && size <= imageIndex) {
                    Timber.e("IndexOutOfBoundsException handled")
                    BetaBaseApplication.getAppApplicationContext().debugToast("java.lang.IndexOutOfBoundsException: Index: $pageIndex, Size: $size", Toast.LENGTH_LONG)
                    return
                }
                paperEditionDetail.articleImages[pageIndex].images?.get(imageIndex)?.isComplete = true

                // The page is complete only when every image is flagged: 4 of 4 gives true, 3 of 4
                // gives false.
                paperEditionDetail.articleImages[pageIndex].isComplete = paperEditionDetail.articleImages[pageIndex].images?.filter { it.isComplete }?.size == paperEditionDetail.articleImages[pageIndex].images?.size

                // With nothing left, the check below reports it once.
                if (articleImages.pageNumber == 1 && paperEditionDetail.articleImages[pageIndex].isComplete && imagesToDownload.isNotEmpty()) {
                    // onFinished can fire twice: once when page 1 completes while other downloads
                    // are still pending, and again when the map empties.
                    onFinished()
                }
            }

            // The final save and callback run only for the call that empties the map.
            if (imagesToDownload.isEmpty()) {
                Log.i("ImageDownloadService", "Done with everything.")
                PaperEditionManager.savePaperEditionDetails(paperEditionDetail)
                onFinished()
            }
        }

        /**
         * Removes the finished image from the download list
         * check if edition image download list is empty or not
         * - onFinished : Callback of download finish all images
         */
        private fun removeAndCheckIfDone(imagesToDownload: HashMap<String, String>, image: String, onFinished: () -> Unit) {
            // Used by the thumbnail and section downloads and by download errors; it never touches
            // completion flags.
            imagesToDownload.remove(image)
            if (imagesToDownload.isEmpty()) {
                Log.i("ImageDownloadService", "Done with Image Thumbnails.")
                onFinished()
            }
        }

        /**
         * Copy, rename and save section image as editions thumbnail
         */
        internal fun saveEditionImageUsingSectionImge(context: Context, editionDate: String, sectionName: String, sourceLocation: String) {
            // Any failure, such as a missing thumbnails folder or source file, is caught and
            // ignored.
            try {
                val basePath = context.getExternalFilesDir(null)
                val imageDir = File(basePath, "/edition-thumbnails/")
                val imageUrl = context.getString(R.string.paperThumbUrl)
                // Builds the file name the same way downloadEditionImages does for a date and
                // section value. That method then finds the copy on disk and skips the download.
                val remoteImageUrl = String.format(imageUrl, editionDate, sectionName)
                val path = URI(remoteImageUrl).path
                val segments = path.split('/')
                val imageName = segments.last()
                val imageFile = File(imageDir, imageName)
                // An existing thumbnail is deleted so the copy replaces it.
                if (imageFile.exists())
                    imageFile.delete()
                val inputStream = FileInputStream(sourceLocation)
                val outputStream = FileOutputStream(imageFile.absoluteFile)
                val buffer = ByteArray(1024)
                // Copies in 1024-byte chunks until read returns zero or -1 at end of stream.
                var length = inputStream.read(buffer)
                while (true) {
                    if (length > 0) {
                        outputStream.write(buffer, 0, length)
                        length = inputStream.read(buffer)
                    } else
                        break
                }
                inputStream.close()
                outputStream.close()
            }catch (e: Exception) {
            }
        }
    }
}
