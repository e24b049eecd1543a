/*
 * Drives the download of one newspaper edition through a Tinder state machine held in the
 * companion object, and keeps each edition's record as JSON in an edition.js file under the app's
 * external files directory. loadEdition enters DownloadingMandatory, which builds the record from
 * the master manifest, starts the HTML page, stylesheet and font downloads, and reports the result
 * to PaperCoordinator. downloadEditionImages enters DownloadingImages, which starts the section
 * and page image downloads and reports on the first completion callback. start must run first,
 * because the machine's handlers and every file helper read the shared context. Completion
 * callbacks from several threads change one PaperEditionDetail and rewrite edition.js while
 * holding a lock on the current state object.
 */
package com.caltafen.beta.betabaselibrary.service.paper

import android.content.Context
import android.util.Log
import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.BetaBaseMainActivity
import com.caltafen.beta.betabaselibrary.data.repositories.ImageDownloadService
import com.caltafen.beta.betabaselibrary.extension.Coroutines
import com.caltafen.beta.betabaselibrary.model.paperedition.LocalPaperEdition
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionArticle
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionDetail
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionHtml
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionPage
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionSectionImages
import com.caltafen.beta.betabaselibrary.newsidemenu.listener.DownloadCompletionListener
import com.caltafen.beta.betabaselibrary.newsidemenu.repository.HtmlFileDownloadService
import com.caltafen.beta.betabaselibrary.util.BetaIOException
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.tinder.StateMachine
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import org.htmlcleaner.HtmlCleaner
import org.htmlcleaner.SimpleHtmlSerializer
import timber.log.Timber

/**
 * Has no instance members: the machine, the shared context and the helpers all live in the
 * companion object, so there is one machine per process.
 */
class PaperEditionManager
{
    // States of the download state machine
    sealed class State
    {
        object Idle : State()
        // isSilent is passed unchanged to onEditionManagerMandatoryDownloadFinished when this load
        // ends.
        class DownloadingMandatory(val editionManifest : LocalPaperEdition, val isSilent : Boolean) : State()
        // A new instance is made for each request, and the image callback compares that instance
        // by identity to tell whether its load is still current.
        class DownloadingImages(val edition: PaperEditionDetail) : State()
        object CancelingImageDownloads : State()
    }

    sealed class Event
    {
        class LoadEdition(val editionManifest : LocalPaperEdition, val isSilent : Boolean) : Event()
        class LoadEditionImages(val edition : PaperEditionDetail) : Event()
        object ToIdle : Event()
        object NoEdition : Event()
        object CancelRemainingImageDownloads : Event()

    }

    // Only fills the machine's side-effect type parameter; no transition here emits a side effect.
    class SideEffect
    {

    }

    companion object
    {
        // Set by start; reading it before then throws UninitializedPropertyAccessException, as
        // lateinit does.
        lateinit var context: Context

        private const val EDITION_DETAIL_FILENAME = "edition.js"
        // Set by every getOrCreateEditionDetail call, and set to null when the master manifest has
        // no entry for the date.
        var lastLoadedEditionDetail: PaperEditionDetail? = null
        // One Gson instance serves both reading and writing edition.js.
        var gson = Gson()

        // An event with no handler in the current state leaves the state unchanged. For example,
        // LoadEdition sent during DownloadingMandatory is dropped, while LoadEdition sent during
        // DownloadingImages switches to a mandatory download without cancelling the image
        // downloads already running.
        private val stateMachine: StateMachine<State, Event, SideEffect> = StateMachine.create<State, Event, SideEffect> {
            initialState(State.Idle)
            state<State.Idle> {
                on<Event.LoadEdition> { event ->
                    transitionTo(State.DownloadingMandatory(event.editionManifest, event.isSilent))
                }
                on<Event.LoadEditionImages> { event ->
                    transitionTo(State.DownloadingImages(event.edition))
                }
                on<Event.CancelRemainingImageDownloads> { event ->
                    PaperImageDownloadService.cancelDownloadingImages(context)
                    // Only PaperImageDownloadService is cancelled here, not ImageDownloadService.
                    // The coordinator is still told that the cancel completed, even though the
                    // machine stays in Idle.
                    PaperCoordinator.onEditionManagerImageDownloadCancelCompleted()
                    dontTransition()
                }
            }
            state<State.DownloadingMandatory> {
                // Runs each time the machine enters a new DownloadingMandatory; inside it, this is
                // that state instance, which the callbacks below use as their lock.
                onEnter {
                    // This is null when the master manifest has no entry for the date. In that
                    // case nothing below runs; the machine returns to Idle and the coordinator is told.
                    val detail: PaperEditionDetail? =
                        getOrCreateEditionDetail(this.editionManifest)
                    if (detail == null) {
                        // Leaving first means that a coordinator which reacts to the failure by
                        // sending LoadEdition finds the machine in Idle, where that event is
                        // accepted.
                        stateMachine.transition(Event.ToIdle)
                        PaperCoordinator.onEditionManagerMandatoryDownloadFailed()
                    }
                    // The HTML branch runs only when the record isn't yet downloaded, but the
                    // stylesheet and font downloads after it start in both branches. Their
                    // callbacks may run on other threads, and each one marks the record downloaded
                    // and rewrites edition.js.
                    detail?.let {
                        //edition.js
                        if (detail.isDownloaded) {
                            // The record is already on disk, so the coordinator is told at once;
                            // the stylesheet and fonts are still refreshed below.
                            stateMachine.transition(Event.ToIdle)
                            PaperCoordinator.onEditionManagerMandatoryDownloadFinished(
                                detail,
                                isSilent
                            )
                        } else {
                            //html files
                            detail.setHtml(getLocalEditionHtmlList(detail))
                            // Marks the record as in progress; whichever completion callback below
                            // runs first clears this flag.
                            detail.setDownloading(true)
                            // The page list comes from getLocalEditionHtmlList, and this listener
                            // decides the outcome of the mandatory step: downloadCompleted reports
                            // success and downloadFailed reports failure.
                            HtmlFileDownloadService.downloadHtmlFilesFromServer(
                                detail.html,
                                detail.stringDate, detail.numericDate.toString(),
                                object : DownloadCompletionListener {
                                    override fun downloadCompleted() {
                                        Timber.d("downloadCompleted called")
                                        Timber.d("EDITION DOWNLOAD :: html file  downloading completed")
                                        Coroutines.main {
                                            // Locks on the state instance so that this update and
                                            // save do not interleave with the stylesheet and font
                                            // callbacks, which change the same record.
                                            synchronized(this@onEnter)
                                            {
                                                detail.setDownloading(false)
                                                detail.setMainDownloadsDone(true)
                                                // Saved before the coordinator is told, so
                                                // edition.js already records the finished main
                                                // downloads when the coordinator reacts.
                                                savePaperEditionDetails(detail)
                                                stateMachine.transition(Event.ToIdle)
                                                PaperCoordinator.onEditionManagerMandatoryDownloadFinished(
                                                    detail,
                                                    isSilent
                                                )
                                            }
                                        }
                                    }

                                    override fun downloadFailed() {
                                        Timber.d("downloadFailed called")
                                        Coroutines.main {
                                            synchronized(this@onEnter)
                                            {
                                                detail.setDownloading(false)
                                                // The download flag is cleared but nothing is saved
                                                // here, so edition.js keeps whatever the other
                                                // callbacks last wrote.
                                                stateMachine.transition(Event.ToIdle)
                                                PaperCoordinator.onEditionManagerMandatoryDownloadFailed()
                                            }
                                        }
                                    }
                                })
                        }
                        //appstyles.css
                        downloadAppStyles(detail, Runnable {
                            // Runs on the thread that downloadAppStyles starts, and runs whether
                            // or not the stylesheet arrived, since that method calls onCompletion
                            // in both cases.
                            Timber.d("EDITION DOWNLOAD :: downloadAppStyles  downloading completed")
                            synchronized(this@onEnter)
                            {
                                detail.setDownloading(false)
                                detail.setDownloaded(true)

                                savePaperEditionDetails(detail)
                            }
                        })
                        //edition fonts
                        FontDownloadService.refreshFontsNewUrl(
                            context,
                            detail.numericDate.toString()
                        ) {
                            // Fonts are refreshed by the edition's numeric date. This callback
                            // also sets the downloaded flag and saves, so whichever of it and the
                            // stylesheet callback runs last writes the final edition.js.
                            Timber.d("EDITION DOWNLOAD :: FontDownloadService  downloading completed")
                            synchronized(this@onEnter)
                            {
                                detail.setFontsDownloaded(true)
                                detail.setDownloading(false)
                                detail.setDownloaded(true)
                                savePaperEditionDetails(detail)
                            }
                        }

                    }
                }
                on<Event.ToIdle> {
                    transitionTo(State.Idle)
                }
            }
            state<State.DownloadingImages> {
                // Entered with a fresh DownloadingImages instance for each request. An edition
                // already marked imagesDownloaded is reported finished without any network work.
                onEnter {
                    Log.i("PaperEditionManager", "In the DownloadingImages state")
                    if (!this.edition.imagesDownloaded) {
                        BetaBaseApplication.broadcastMessageToDisplay(
                            context,
                            "Loading edition images: " + this.edition.stringDate
                        )
                        // Section images first, then the full page images
                        PaperImageDownloadService.downloadSectionImages(
                            context, this.edition.numericDate.toString(), false
                        ) {
                        }
                        // The section image download isn't waited for, since its callback is
                        // empty; only ImageDownloadService's callback can end this state.
                        Timber.d("ImageDownloadService downloadImages Start")
                        ImageDownloadService.downloadImages(this.edition.numericDate) {

                            // The foreground activity is told on every callback, if it is a
                            // BetaBaseMainActivity, including after the load has ended, because
                            // this runs before the check. The check compares by identity, so any
                            // transition, even one to a new DownloadingImages for the same
                            // edition, stops later callbacks from this load.
                            Timber.d("ImageDownloadService Notify Image Completion")
                            (PaperCoordinator.appContext.currentForegroundActivity as? BetaBaseMainActivity)?.onPaperImageDownloadCompleted()
                            // Called again as each later page completes: only the first call, while
                            // this load is current, ends it.
                            if (stateMachine.state !== this@onEnter) return@downloadImages
                            // Unlike the mandatory state, the coordinator is told before the move
                            // to Idle, so an event sent from within this call is handled by
                            // DownloadingImages rather than by Idle.
                            PaperCoordinator.onEditionManagerImageDownloadFinished(edition)
                            stateMachine.transition(Event.ToIdle)
                        }
                    } else {
                        PaperCoordinator.onEditionManagerImageDownloadFinished(edition)
                        stateMachine.transition(Event.ToIdle)
                    }
                }
                on<Event.ToIdle> {
                    transitionTo(State.Idle)
                }
                on<Event.CancelRemainingImageDownloads> {
                    // Both image services are cancelled here, and the coordinator is told before
                    // the machine returns to Idle.
                    PaperImageDownloadService.cancelDownloadingImages(context)
                    ImageDownloadService.cancelDownloadingImages(context)
                    PaperCoordinator.onEditionManagerImageDownloadCancelCompleted()
                    transitionTo(State.Idle)
                }
                on<Event.LoadEdition> { event ->
                    transitionTo(State.DownloadingMandatory(event.editionManifest, event.isSilent))
                }
            }
        }

        // Stores the context and kicks off the state machine.
        fun start(context : Context) {
            // Must run before any other call, since the machine's handlers and all the file
            // helpers read context.
            PaperEditionManager.context = context
            stateMachine.transition(Event.NoEdition)
        }

        // Public method to initiate downloads.
        fun loadEdition(editionManifest :LocalPaperEdition, isSilent : Boolean) {
            // Accepted from Idle and from DownloadingImages; ignored while a mandatory download is
            // running.
            stateMachine.transition(Event.LoadEdition(editionManifest,isSilent))
        }

        // Public method to initiate downloads.
        fun downloadEditionImages(edition :PaperEditionDetail) {
            // Accepted only from Idle.
            stateMachine.transition(Event.LoadEditionImages(edition))
        }

        fun onCancelRemainingImageDownloads()
        {
            // In Idle this cancels only PaperImageDownloadService. In DownloadingImages it cancels
            // both image services and returns to Idle. In DownloadingMandatory it is ignored.
            stateMachine.transition(Event.CancelRemainingImageDownloads)
        }

        // Fetches the pages one after another with a blocking call on a new thread. Each body is
        // parsed by HtmlCleaner and serialized back before it is written to the page's file under
        // the external files directory.
        private fun downloadHtml(item: PaperEditionDetail, onCompletion: Runnable?) {
            item.html
            val thread = Thread {
                for ((eIndex, r) in item.html.withIndex()) {
                    try {
                        // One-based for the progress text: with 12 pages, the third shows "Page
                        // 3/12".
                        val current = eIndex + 1
                        // update to the user interface
                        BetaBaseApplication.broadcastMessageToDisplay(
                            context,
                            "Loading edition pages: " + item.stringDate
                                    + "\n(Page " + current
                                    + "/" + item.html.size + ")"
                        )

                        Timber.d("HTML :: ${r.page} Loading edition pages: " + item.stringDate
                                + "\n(Page " + current
                                + "/" + item.html.size + ") Thread name : ${Thread.currentThread()}")
                        val response = PaperRemoteService.getHtmlPageBlocking(r.page)

                        // A non-successful response or an empty body skips the page without
                        // writing anything, which leaves any earlier copy of the file in place.
                        if (response.isSuccessful) {
                            val body = response.body()

                            body?.let {
                                val htmlString = String(it.bytes())
                                val targetFile = File(context.getExternalFilesDir(null), r.file)

                                // The old file is deleted only once a new body is in hand, and the
                                // parent directories are created so that a nested target path can
                                // be written.
                                if (targetFile.exists())
                                    targetFile.delete()
                                File(targetFile.parent).mkdirs()

                                // Cleaning turns the markup into a well-formed node tree, and
                                // SimpleHtmlSerializer writes it back using the cleaner's own
                                // properties.
                                val cleaner = HtmlCleaner()
                                val node = cleaner.clean(htmlString)
                                val ser = SimpleHtmlSerializer(cleaner.properties)

                                targetFile.createNewFile()
                                val html = ser.getAsString(node)
                                targetFile.writeText(html)
                            }
                        }
                    } catch (e: Throwable)
                    {
                        // A failure on one page is logged and the loop moves on to the next page,
                        // so onCompletion runs after every page has been tried, however many
                        // failed.
                        Timber.e("Error downloading HTML file " + e.localizedMessage)
                    }
                }

                if (onCompletion != null) {
                    onCompletion.run()
                }
            }

            thread.start()
        }




        // Download the appstyles.css file on a background thread, then run onCompletion
        internal fun downloadAppStyles(details : PaperEditionDetail, onCompletion: Runnable?) {
            // Fetches the stylesheet with a blocking call on a new thread and stores it as
            // appstyles.css in the internal filesDir, not in the external directory used for
            // pages.
            val thread = Thread {
                try {


                    val response = PaperRemoteService.getAppStylesBlocking()

                    if (response.isSuccessful) {
                        val body = response.body()

                        body?.let {
                            val cssString = String(it.bytes())
                            val targetFile = File(context.filesDir, "appstyles.css")

                            // The old stylesheet is removed only when a new body has arrived; a
                            // failed response keeps the previous file.
                            if (targetFile.exists())
                                targetFile.delete()

                            targetFile.createNewFile()
                            targetFile.writeText(cssString)
                        }
                    }
                }
                catch (e: IOException) {
                    Timber.i("downloadAppStyles IOException " + e.message)
                    // IOExceptions also go to BetaIOException.handleIOException, while other
                    // Exceptions are only logged. An Error would escape both catch blocks and skip
                    // onCompletion.
                    BetaIOException.handleIOException(e)
                }
                catch (e: Exception) {
                    Timber.i("downloadAppStyles Exception " + e.message)
                }

                // Runs after a success and after a caught failure alike, so the caller can't tell
                // the two apart from this callback.
                if (onCompletion != null) {
                    onCompletion.run()
                }
            }

            thread.start()
        }


        /**
         * Get Edition details file if exist
         *
         * @param editionDate Edition Date (Numeric )
         * @return PaperEditionDetail edition details
         */
        fun getEditionDetail(editionDate: String?): PaperEditionDetail? {
            // Returns null for a null date, for a missing file, or for a file that Gson can't
            // parse; parse failures are logged and swallowed. An empty edition.js, such as the one
            // getOrCreateEditionDetail creates, also yields null from Gson.
            try {
                editionDate?.let {


                    val editionManifestFile = getDetailFile(it)
                    if (editionManifestFile.exists()) {
                        val fileString = editionManifestFile.readText()
                        return gson.fromJson(fileString, PaperEditionDetail::class.java)
                    }
                }
            } catch (e: JsonParseException) {
                e.printStackTrace()
                Timber.e("getEditionDetail JsonParseException ${Unit}")
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                Timber.e("getEditionDetail IllegalStateException ${Unit}")
            } catch (e: Exception) {
                e.printStackTrace()
                Timber.e("getEditionDetail Exception ${Unit}")
            }
            return null
        }


        /**
         * Get PaperEditionDetail object , Create if not exist
         *
         * @param editionManifest Which is send by user
         * @return PaperEditionDetail
         */
        internal fun getOrCreateEditionDetail(
            editionManifest: LocalPaperEdition,
        ): PaperEditionDetail? {

            // Both branches end in the same mapping. When the master manifest has an entry for the
            // date, a fresh record is built from it and written over edition.js, whatever the old
            // file held. With no entry, the result is null.
            val editionDate = "${editionManifest.date}"
            var editionDetails: PaperEditionDetail? = null
            val editionManifestFile = getDetailFile(editionDate)


            //Case 1: edition.js file is already exist

            if (editionManifestFile.exists())
            {
                Timber.d("EDITION FILE :: editionManifestFile is exist")

                // Fetch edition object from edition.js file
                var tempEdition = getEditionDetail(editionDate)
                Timber.d("EDITION FILE :: Have Update adsLastModified : ${tempEdition?.adsLastModifiedDate} ${editionManifest.adsLastModifiedDate}")


                //Fetch newest edition data from master manifest
                var masterEntry = PaperMasterManifestManager.getMasterEntryForDateId(editionDate)

                Timber.d("EDITION FILE :: editionManifestFile masterEntry :: ${masterEntry}" )
                // Now Map edition object

                val paperRemoteEdition = masterEntry?.paperRemoteEdition
                if (paperRemoteEdition != null)
                {
                    // Each list is rebuilt from the remote edition's arrays, each literal flag
                    // starts as false, and the thumbnail path for date D is fixed as
                    // /edition-thumbnails/D_A1.jpg.
                    editionDetails = PaperEditionDetail(

                        mutableListOf(),
                        false,
                        paperRemoteEdition.lastModified,
                        false,
                        paperRemoteEdition.dateString,
                        paperRemoteEdition.date,
                        paperRemoteEdition.sections,
                        false,
                        false,
                        paperRemoteEdition.sectionPages,
                        buildLocalEditionPagesList(paperRemoteEdition.pageArray),
                        false,
                        "/edition-thumbnails/${editionDate}_A1.jpg",
                        buildLocalEditionSectionImages(paperRemoteEdition.sections, "${paperRemoteEdition.date}"),
                        paperRemoteEdition.sections,
                        mutableListOf(),
                        buildLocalEditionArticlesList(paperRemoteEdition.articles),
                        false,
                        paperRemoteEdition.doublePageArray,
                        paperRemoteEdition.interactiveAds,
                        paperRemoteEdition.sectionPageIdsMap,
                        paperRemoteEdition.adsLastModified,
                        paperRemoteEdition.richMediaAds,
                        paperRemoteEdition.richMediaAdsLastModified
                    )
                    //Save edition object to edition.js file
                    savePaperEditionDetails(editionDetails)
                }

            }

            //Case 2: OR edition.js file is not exist then create folder for the coming edition

            else {
                Timber.d("EDITION FILE :: editionManifestFile is not exist")
                // With no file yet, the edition directory is created and an empty edition.js is
                // made. An IOException from createNewFile isn't caught here and reaches the
                // caller.
                createEditionDirectoryFile(editionDate)
                val editionManifestPreviewFile = getDetailFile(editionDate)
                //If file is not exist then create file
                if (!editionManifestPreviewFile.exists())
                {
                    editionManifestPreviewFile.createNewFile()
                }
                // editionManifestFile has the same path as the file just created, so this is true
                // once creation worked. If the master manifest has no entry, the empty file stays
                // on disk and null is returned.
                if (editionManifestFile.exists())
                {
                    //Fetch newest edition data from master manifest
                    var masterEntry = PaperMasterManifestManager.getMasterEntryForDateId(editionDate)

                    Timber.d("EDITION FILE :: editionManifestFile masterEntry :: ${masterEntry}" )
                    val paperRemoteEdition = masterEntry?.paperRemoteEdition
                    if (paperRemoteEdition != null)
                    {
                        // Now Map edition object
                        editionDetails = PaperEditionDetail(
                            mutableListOf(),
                            false,
                            paperRemoteEdition.lastModified,
                            false,
                            paperRemoteEdition.dateString,
                            paperRemoteEdition.date,
                            paperRemoteEdition.sections,
                            false,
                            false,
                            paperRemoteEdition.sectionPages,
                            buildLocalEditionPagesList(paperRemoteEdition.pageArray),
                            false,
                            "/edition-thumbnails/${editionDate}_A1.jpg",
                            buildLocalEditionSectionImages(paperRemoteEdition.sections, "${paperRemoteEdition.date}"),
                            paperRemoteEdition.sections,
                            mutableListOf(),
                            buildLocalEditionArticlesList(paperRemoteEdition.articles),
                            false,
                            paperRemoteEdition.doublePageArray,
                            paperRemoteEdition.interactiveAds,
                            paperRemoteEdition.sectionPageIdsMap,
                            paperRemoteEdition.adsLastModified,
                            paperRemoteEdition.richMediaAds,
                            paperRemoteEdition.richMediaAdsLastModified
                        )

                        savePaperEditionDetails(editionDetails)
                    }


                }



            }
            lastLoadedEditionDetail=editionDetails
            return editionDetails
        }

        private fun buildLocalEditionPagesList(pageArray: MutableList<Int>?): MutableList<PaperEditionPage>  {
            val pages: MutableList<PaperEditionPage> = mutableListOf()
            // A null array gives an empty list; [5, 6] gives pages with ids 5 and 6, in that
            // order.
            pageArray?.forEach { pageId ->
                pages.add(
                    PaperEditionPage(pageId)
                )
            }
            return pages
        }

        private fun buildLocalEditionArticlesList(articleArray: Map<String, MutableList<Int>>?): MutableList<PaperEditionArticle>  {
            val articleObjs: MutableList<PaperEditionArticle> = mutableListOf()
            // One article is made per map entry, keyed by its id, with its page ids turned into
            // page objects; the order follows the map's iteration order.
            articleArray?.forEach { (articleId, pageArray) ->
                val pages = buildLocalEditionPagesList(pageArray)

                articleObjs.add(PaperEditionArticle(pages, articleId))
            }
            return articleObjs
        }

        private fun buildLocalEditionSectionImages(
            sectionLetters: List<String>?,
            editionDate: String):
                MutableList<PaperEditionSectionImages>
        {
            val sectionImagesObj: MutableList<PaperEditionSectionImages> = mutableListOf()

            val dstThumbsPath =
                "/$editionDate/images/"
            // The paths are absolute under the external files directory: for date D and letter A,
            // the image is at externalDir/D/images/D_A1.jpg. A null letter list gives an empty
            // result.
            val externalFile = context.getExternalFilesDir(null)
            val targetDir = File(externalFile, dstThumbsPath)

            sectionLetters?.forEach { sectionLetter ->
                val fileName = "${editionDate}_${sectionLetter}1.jpg"
                val imgObj = File(targetDir, fileName)
                val path = imgObj.absolutePath

                sectionImagesObj.add(
                    PaperEditionSectionImages(path, sectionLetter)
                )
            }

            return sectionImagesObj
        }


        internal fun getLocalEditionHtmlList(editionDetailObj: PaperEditionDetail): MutableList<PaperEditionHtml> {
            var pageCount = 0
            var sectionCount = 0
            val localEditionHtml = mutableListOf<PaperEditionHtml>()

            // sectionPageNumbers holds the zero-based index of the page where each section starts,
            // and pageCount is the number of pages already listed. With starts [0, 3, 5] and six
            // pages, pages 1 to 3 get section 0, pages 4 and 5 get section 1, and page 6 gets
            // section 2; pages 1, 4 and 6 carry a section header. A null page list gives an empty
            // result.
            editionDetailObj.pages?.forEach { page ->
                val pageId = page.id

                // The section advances at most once per page. With starts [0, 3, 3], page 4 enters
                // section 1 and page 5 enters section 2, and no page gets a header for section 2.
                if (pageCount > 0)
                {
                    val numOfPagesForSection =
                        editionDetailObj.sectionPageNumbers?.getOrNull(sectionCount + 1)
                    // Past the last start, getOrNull returns null, so the section stays the same
                    // for all the remaining pages.
                    if (numOfPagesForSection != null && pageCount >= numOfPagesForSection) {
                        sectionCount++
                    }
                }

                val dualPagePreviewAvailable =
                    editionDetailObj.doublePageArray?.contains(pageId) ?: false
                // A relative path of the form /D/html/pageId.html, for numeric date D.
                val fileTargetName =
                    "/${editionDetailObj.numericDate}/html/${page.id}.html"
                val pageNumberS = pageCount + 1
                val pageNumber = pageNumberS
                // A missing letter or name becomes the string "null", because toString on a null
                // value returns that.
                val sectionNumber = editionDetailObj.sectionLetters?.getOrNull(sectionCount).toString()
                val listIndex = editionDetailObj.sectionNames?.getOrNull(sectionCount).toString()
                val hasSectionHeader =
                    editionDetailObj.sectionPageNumbers?.getOrNull(sectionCount) == pageCount

                val addingObj = PaperEditionHtml(
                    listIndex,
                    fileTargetName,
                    pageNumber,
                    sectionNumber,
                    pageId.toString(),
                    hasSectionHeader,
                    false,
                    false,
                    dualPagePreviewAvailable
                )

                localEditionHtml.add(addingObj)
                // pageNumber is pageCount + 1, so this just counts the page that was listed.
                pageCount = pageNumber


            }

            return localEditionHtml
        }


        fun deleteAllFilesForEdition(editionDate: String) {

            // Deletes files only when edition.js parses. In that case the whole date directory
            // goes, edition.js included, and the parsed record is passed to the master manifest to
            // clear its downloaded status. A missing or unreadable file leaves everything on disk.
            val editionManifest = getEditionDetail(editionDate)
            editionManifest?.let {
                val editionDir = File(context.getExternalFilesDir(null), "/" + editionDate)
                editionDir.deleteRecursively()
                PaperMasterManifestManager.updateIsDownloadedStatus(it, false)
            }
        }


        /**
         * Get manifest file component
         *
         * @param editionDate Edition Date (Numeric)
         *
         * @return File
         */
        private fun getDetailFile(editionDate: String): File {
            Timber.d("EDITION FILE :: path ${context.getExternalFilesDir(null)}/${editionDate}/${EDITION_DETAIL_FILENAME}" )
            // All of an edition's files sit under externalDir/D/; this is D/edition.js. It is
            // logged on every call.
            return File(context.getExternalFilesDir(null), "/${editionDate}/${EDITION_DETAIL_FILENAME}")
        }


        /**
         * Create folder if its not exist otherwise do nothing
         * @param editionDate Edition Date (String date)
         */
        private fun createEditionDirectoryFile(editionDate: String) {
            try {
                // Errors are logged and swallowed, so the caller carries on whether or not the
                // directory was created.
                val editionDir = File(context.getExternalFilesDir(null), editionDate)
                if (!editionDir.exists())
                    editionDir.mkdirs()
            } catch (e: Exception) {
                e.printStackTrace()
                Timber.e("createEditionDirectoryFile ${Unit}")
            }
        }

        /**
         * Save paper edition details to file
         *
         * @param paperEditionManifest Paper Edition Object
         */
        fun savePaperEditionDetails(paperEditionManifest: PaperEditionDetail ) {
            // Serializes the whole record and replaces edition.js under the record's numeric date.
            // Nothing here creates the directory, so it must already exist. The mandatory-download
            // callbacks call this inside their lock on the state instance.
            val filePath = getDetailFile("${paperEditionManifest.numericDate}")

            val editionString = gson.toJson(paperEditionManifest)
            if (filePath.exists())
                filePath.delete()
            try {
                filePath.createNewFile()
                FileOutputStream(filePath).use { fos ->
                    fos.write(editionString.toByteArray())
                }
            }
            catch (e: IOException) {
                // IOExceptions go to BetaIOException.handleIOException and other Exceptions are
                // only logged; in neither case is the caller told.
                Timber.i("savePaperEditionDetails IOException " + e.message)
                BetaIOException.handleIOException(e)
            } catch (e: Exception) {
                Timber.i("savePaperEditionDetails Exception " + e.message)
            }

        }
        // Returns the first downloaded edition or null
        fun getLatestDownloadedEdition(): PaperEditionDetail? {
            // Picks the first downloaded entry in the order that getCurrentLocalPaperEditions
            // returns. Rebuilding it through getOrCreateEditionDetail also rewrites edition.js and
            // sets lastLoadedEditionDetail.
            val latestDownLoadedEdition =
                PaperMasterManifestManager.getCurrentLocalPaperEditions().firstOrNull {
                    it.isDownloaded
                }
            if (latestDownLoadedEdition != null) {
                val request =
                    PaperEditionManager.getOrCreateEditionDetail(latestDownLoadedEdition)
                // The rebuilt record has no page list; the pages are on disk, so list them again,
                // in edition.js too, from which a page refresh reads its page.
                request?.setHtml(getLocalEditionHtmlList(request))
                request?.let { savePaperEditionDetails(it) }
                return request
            }
            return null
        }

        fun updatePaperEditionRefreshImageStatus(editionDate: String) {
            // Clears both image flags in edition.js. DownloadingImages reads imagesDownloaded from
            // the record it is given, so the images are fetched again only when that record is
            // read after this save. A missing or unparsable file leaves nothing to update.
            val paperMetaData = getEditionDetail(editionDate)
            paperMetaData?.let {
                it.setImagesDownloaded( false)
                it.setImagesDownloading( false)
                savePaperEditionDetails(it)
            }
        }


    }
}
