/*
 * Drives the loading of printed-paper editions through a single state machine held in the
 * companion object, so all callers share one load at a time. Public methods such as start,
 * loadEdition and the on… callbacks each turn a call into an Event and feed it to the machine. The
 * machine calls PaperMasterManifestManager and PaperEditionManager as it enters each state. After
 * startup, a load fetches the mandatory files first, then the images, and then rests in Idle. A
 * new request that arrives during the image download first cancels the rest of that download.
 * appContext must be set by start before any other call, because every state reads it.
 */
package com.caltafen.beta.betabaselibrary.service.paper

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log

import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.BetaBaseMainActivity
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.extension.Coroutines
import com.caltafen.beta.betabaselibrary.model.paperedition.LocalPaperEdition
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionDetail
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperRemoteEditionManifest
import com.caltafen.beta.betabaselibrary.service.FirebaseAnalyticsService
import com.caltafen.beta.betabaselibrary.service.NewEditionService
import com.caltafen.beta.betabaselibrary.ui.paper.PaperViewerFragment
import com.tinder.StateMachine

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class PaperCoordinator {
    sealed class State {
        object Stopped : State()
        object Starting : State()
        /**
         * A null editionManifest makes onEnter do nothing, so the machine stays here until a
         * download event arrives; isSilent means no loading message is shown or dismissed.
         */
        class LoadingEditionMandatory(val editionManifest: LocalPaperEdition?, val isSilent: Boolean) : State()
        class LoadingEditionImages(val edition: PaperEditionDetail) : State()
        object Idle : State()
        /**
         * Holds the edition to load once the image cancel finishes; the cancel request itself was
         * made in onEnter.
         */
        class CancelingCurrentLoad(val editionManifest: LocalPaperEdition) : State()
    }
    sealed class Event {
        object Start : Event()
        object ManifestManagerStartupComplete : Event()
        object ManifestManagerRefreshComplete : Event()
        class LoadEdition(val editionManifest: LocalPaperEdition, val isSilent: Boolean) : Event()
        class EditionManagerMandatoryDownloadFinished(val editionDetail: PaperEditionDetail, val isSilent: Boolean) : Event()
        class EditionManagerImageDownloadFinished(val edition: PaperEditionDetail) : Event()
        object EditionManagerImageDownloadCancelCompleted : Event()
        object EditionManagerMandatoryDownloadFailed : Event()
    }
    /**
     * Carries no data; transitions here are declared without side effects.
     */
    class SideEffect()

    interface PaperCoordinatorListener {
        /**
         * The foreground activity gets this call only if it implements the interface; otherwise
         * the notice is skipped.
         */
        fun onPaperMandatoryDownloadFinished(editionDetail: PaperEditionDetail, isSilent: Boolean)
    }

    companion object {
        /**
         * Set by start; the state callbacks and postDismissStatus read it, so any use before start
         * fails on the uninitialised lateinit.
         */
        lateinit var appContext: BetaBaseApplication
        /**
         * Read only when the manifest refresh completes during startup; nothing here resets it
         * afterwards.
         */
        var desiredStartingEditionDateId: String? = null

        /**
         * Tinder StateMachine runs onEnter blocks inside transition, on the caller's thread. An
         * event with no handler in the current state gets no transition, so the state is
         * unchanged. For example, LoadEdition sent while in Starting or LoadingEditionMandatory
         * does nothing.
         */
        private val stateMachine = StateMachine.create<State, Event, SideEffect> {
            initialState(State.Stopped)
            state<State.Stopped> {
                on<Event.Start> {
                    transitionTo(State.Starting)
                }

            }
            state<State.Starting> {
                onEnter {
                    // Starts both managers; the machine then waits here for
                    // ManifestManagerStartupComplete and then ManifestManagerRefreshComplete.
                    PaperMasterManifestManager.startUp(appContext)
                    PaperEditionManager.start(appContext)
                }
                on<Event.ManifestManagerStartupComplete> {
                    Timber.d("MANIFEST :: ManifestManagerStartupComplete called")
                    // Startup completion only triggers a refresh with no callback; the state
                    // changes only on the later refresh-complete event.
                    PaperMasterManifestManager.refreshManifest(null)
                    dontTransition()
                }
                on<Event.ManifestManagerRefreshComplete> {
                    // Picks the requested date if it is in the master manifest, otherwise the
                    // first local edition. If there are none, the machine goes to Idle and waits
                    // for a load request.
                    var desiredEdition: LocalPaperEdition? = null
                    if (desiredStartingEditionDateId != null) {
                        // An id not found in the master manifest gives null, which falls through
                        // to the first local edition.
                        desiredEdition = PaperMasterManifestManager.getMasterEntryForDateId(desiredStartingEditionDateId!!)
                    }
                    if (desiredEdition == null) {
                        if (PaperMasterManifestManager.getCurrentLocalPaperEditions().size > 0) {
                            desiredEdition = PaperMasterManifestManager.getCurrentLocalPaperEditions()[0]
                        }
                    }
                    if (desiredEdition == null) transitionTo(State.Idle)
                    else transitionTo(State.LoadingEditionMandatory(desiredEdition, false))
                }
            }
            state<State.LoadingEditionMandatory> {
                onEnter {
                    if (editionManifest != null) {
                        if (!isSilent) {
                            Timber.d("START EDITION :: (appContext.currentForegroundActivity as? BetaBaseMainActivity) ${(appContext.currentForegroundActivity as? BetaBaseMainActivity)}")
                            (appContext.currentForegroundActivity as? BetaBaseMainActivity)?.also {
                                BetaBaseApplication.displayLoadingMessage(it, "Loading...") {}
                            }
                        }
                        // The machine then stays here until
                        // EditionManagerMandatoryDownloadFinished or
                        // EditionManagerMandatoryDownloadFailed arrives.
                        Coroutines.main { PaperEditionManager.loadEdition(editionManifest, isSilent) }
                    }
                }
                on<Event.EditionManagerMandatoryDownloadFinished> {
                    Timber.d("EDITION DOWNLOAD :: step 1 updateIsDownloadedStatus calling")
                    // The edition is marked downloaded before the activity is told and before the
                    // images start.
                    PaperMasterManifestManager.updateIsDownloadedStatus(it.editionDetail, true)
                    Timber.d("EDITION DOWNLOAD :: step 2 onPaperMandatoryDownloadFinished calling")
                    (appContext.currentForegroundActivity as? PaperCoordinatorListener)?.onPaperMandatoryDownloadFinished(it.editionDetail, isSilent)
                    Timber.d("EDITION DOWNLOAD :: step 3 dismissStatus calling")
                    // The event's own isSilent decides the dismiss, so a silent load leaves any
                    // shown message alone.
                    if(!it.isSilent) {
                        Timber.d( "EDITION DOWNLOAD :: step 3.3 dismissStatus calling" )
                        appContext.currentForegroundActivity?.also {
                            Timber.d( "EDITION DOWNLOAD :: step 3.4 dismissStatus calling Thread  : ${Thread.currentThread().name}" )
                            // The dismiss is posted to the main looper because this handler may
                            // run off the main thread. The activity is looked up again when the
                            // post runs, so it may differ from the one captured here.
                            Handler(it.mainLooper).post {
                                Timber.d("PAPER LOAD :: Display Edition")
                                Timber.d( "EDITION DOWNLOAD :: step 3.5 dismissStatus calling" )
                                BetaBaseApplication.dismissStatus(appContext.currentForegroundActivity as Context?)
                                Timber.d("EDITION DOWNLOAD :: step 4 dismissStatus called")
                            }
                        }
                    }
                    // Entering LoadingEditionImages starts the image download at once.
                    transitionTo(State.LoadingEditionImages(it.editionDetail))
                }
                on<Event.EditionManagerMandatoryDownloadFailed> {
                    // The load stopped short: its loading message goes and a new load can start.
                    if (!isSilent) postDismissStatus()
                    transitionTo(State.Idle)
                }
            }
            state<State.LoadingEditionImages> {
                onEnter {
                    PaperEditionManager.downloadEditionImages(edition)
                }
                on<Event.EditionManagerImageDownloadFinished> {
                    // The stored detail is fetched again by numericDate as a string rather than
                    // using the event's object, so the saved copy carries the flags. If none is
                    // found, nothing is saved, but the machine still goes to Idle.
                    val loadedEditionDetail = PaperEditionManager.getEditionDetail(edition.numericDate.toString())
                    if(loadedEditionDetail != null) {
                        loadedEditionDetail.imagesDownloaded = true
                        loadedEditionDetail.imagesDownloading = false
                        loadedEditionDetail.downloaded = true
                        PaperEditionManager.savePaperEditionDetails(loadedEditionDetail)
                        PaperMasterManifestManager.updateIsDownloadedStatus(loadedEditionDetail, true)
                        (appContext.currentForegroundActivity as? BetaBaseMainActivity)?.onPaperImageDownloadCompleted()
                    }
                    transitionTo(State.Idle)
                }
                on<Event.LoadEdition> {
                    // A request for another edition during image download does not start at once;
                    // the remaining downloads are cancelled first.
                    transitionTo(State.CancelingCurrentLoad(it.editionManifest))
                }
            }
            state<State.Idle> {
                on<Event.LoadEdition> {
                    transitionTo(State.LoadingEditionMandatory(it.editionManifest, it.isSilent))
                }
            }
            state<State.CancelingCurrentLoad> {
                onEnter {
                    (appContext.currentForegroundActivity as? BetaBaseMainActivity)?.also {
                        // The message stays up across the cancel and is dismissed when
                        // EditionManagerImageDownloadCancelCompleted arrives.
                        BetaBaseApplication.displayLoadingMessage(it, "Loading...") {}
                    }
                    PaperEditionManager.onCancelRemainingImageDownloads()
                }
                on<Event.EditionManagerImageDownloadCancelCompleted> {
                    postDismissStatus()
                    // The pending edition is always reloaded non-silently, because this state
                    // keeps no isSilent value.
                    transitionTo(State.LoadingEditionMandatory(editionManifest, false))
                }
                on<Event.LoadEdition> {
                    // A newer request goes straight to its mandatory load without waiting for the
                    // cancel to complete, and it replaces the pending edition.
                    transitionTo(State.LoadingEditionMandatory(it.editionManifest, it.isSilent))
                }
            }
        }

        public fun getHasStarted(): Boolean {
            // Every state other than Stopped counts as started, including Idle after a failed
            // load.
            return (stateMachine.state !is State.Stopped)
        }
        fun isTraditionalModeAvailable(context: Context): Boolean {
            // Traditional mode depends only on the remote manifest URL resource being non-empty.
            return context.getString(R.string.paperRemoteManifestUrl).isNotEmpty()
        }
        fun start(context: Context) {
            // appContext is set before the transition because Starting's onEnter uses it at once.
            // A second start only replaces appContext, since only Stopped reacts to Start.
            appContext = (context.applicationContext as BetaBaseApplication)
            stateMachine.transition(Event.Start)
        }
        fun start(context: Context, editionDateId: String) {
            // Stored before start so that the refresh-complete handler in Starting can prefer this
            // edition.
            desiredStartingEditionDateId = editionDateId
            start(context)
        }
        /**
         * These on… methods only forward to the machine, and each event matters only in the state
         * that handles it.
         */
        fun onManifestManagerStartupComplete() {
            Timber.d("MANIFEST :: onManifestManagerStartupComplete :: moved to Event.ManifestManagerStartupComplete")
            stateMachine.transition(Event.ManifestManagerStartupComplete)
        }
        fun onManifestManagerRefreshComplete() {
            stateMachine.transition(Event.ManifestManagerRefreshComplete)
        }

        fun onEditionManagerMandatoryDownloadFinished(editionDetail: PaperEditionDetail, isSilent: Boolean) {
            stateMachine.transition(Event.EditionManagerMandatoryDownloadFinished(editionDetail, isSilent))
        }
        /** Takes the loading message down on the main thread, from the activity in front when the post runs. */
        private fun postDismissStatus() {
            // Does nothing when no activity is in front.
            appContext.currentForegroundActivity?.also {
                Handler(it.mainLooper).post {
                    BetaBaseApplication.dismissStatus(appContext.currentForegroundActivity as Context?)
                }
            }
        }

        fun onEditionManagerMandatoryDownloadFailed() {
            stateMachine.transition(Event.EditionManagerMandatoryDownloadFailed)
        }
        fun onEditionManagerImageDownloadFinished(edition: PaperEditionDetail) {
            stateMachine.transition(Event.EditionManagerImageDownloadFinished(edition))
        }

        fun loadEdition(editionDateId: String, isSilent:Boolean) {
            // An id missing from the master manifest is dropped without any event.
            PaperMasterManifestManager.getMasterEntryForDateId(editionDateId)?.also {
                loadEdition(it, isSilent)
            }
        }
        fun loadEdition(editionManifest: LocalPaperEdition, isSilent:Boolean) {
            // Acted on only in Idle, LoadingEditionImages and CancelingCurrentLoad; in other
            // states the request is ignored.
            stateMachine.transition(Event.LoadEdition(editionManifest, isSilent))
        }
        fun onEditionManagerImageDownloadCancelCompleted() {
            stateMachine.transition(Event.EditionManagerImageDownloadCancelCompleted)
        }

        fun openStory(context: Context?, storyId: String?, editionDate: String?) {
            if (context == null || storyId == null || editionDate == null) {
                return
            }
            // Only the part before the first "/" is matched against article ids; a storyId without
            // "/" is used whole, so "123/x" matches article "123".
            var urlArticleId = storyId.substringBefore("/")
            var storyUrls = arrayListOf<String>()
            var position = -1
            PaperEditionManager.getEditionDetail(editionDate)?.also {
                // Articles are ordered by their first page id. Kotlin's sortedBy puts articles
                // with null keys first, so the list follows page order.
                val sortedArticles = it.articles.sortedBy {
                    it.pages?.get(0)?.id
                }
                sortedArticles.forEachIndexed { index, article ->
                    var articleUrl = "${context.getString(R.string.paperPlaintextUrl)}${article.id}/${context.getString(R.string.paperPlaintextUrlChannel)}"
                    Timber.d("Story Urls:: ${articleUrl}")
                    storyUrls.add(articleUrl)
                    // Only the matching article sets position and logs select_content. If several
                    // articles share the id, the last one's index wins.
                    if (article.id == urlArticleId) {
                        position = index
                        val params = Bundle()
                        params.putAll(FirebaseAnalyticsService.editionGroup)
                        params.putAll(FirebaseAnalyticsService.sectionGroup)
                        params.putAll(FirebaseAnalyticsService.sessionGroup)
                        params.putString("URL", articleUrl)
                        FirebaseAnalyticsService.logEvent("select_content", params)
                    }
                }
            }
            // If the edition detail is missing or no article matched, a URL built from the full
            // storyId goes in front at index 0. With a missing detail it is the only entry.
            if(position == -1) {
                position = 0
                storyUrls.add(0, "${context.getString(R.string.paperPlaintextUrl)}${storyId}/${context.getString(R.string.paperPlaintextUrlChannel)}")
            }
            BetaBaseApplication.openPaperStoryUrls(context, storyUrls, position, false, null)
        }

        fun deleteAndReloadCurrentEdition(context: Context?) {
            // These broadcasts bracket the refresh; both are skipped when context is null, but the
            // refresh still runs.
            val dummyIntent = Intent(NewEditionService.INTENT_CHECKING_FOR_NEW_EDITION_START)
            val application = context?.applicationContext as? Application
            application?.sendBroadcast(dummyIntent)
            // Deletion and reload wait for a successful manifest refresh, so they use the
            // refreshed master entry.
            PaperMasterManifestManager.refreshManifest(object: PaperMasterManifestManager.OnRefreshDone {
                override fun onSuccess() {
                    val dummyIntent2 = Intent(NewEditionService.INTENT_CHECKING_FOR_NEW_EDITION_END)
                    application?.sendBroadcast(dummyIntent2)
                    // Get reference to current paper in display
                    PaperViewerFragment.lastDisplayedEdition?.also {editionDetail ->
                        val editionManifest = PaperMasterManifestManager.getMasterEntryForDateId(editionDetail.numericDate.toString())
                        // delete it
                        PaperEditionManager.deleteAllFilesForEdition(editionDetail.numericDate.toString())
                        // The files are deleted even when the edition has no master entry; in that
                        // case no reload follows.
                        editionManifest?.also {
                            // Force it to reload
                            loadEdition(it, false)
                        }
                    }
                }
                // On failure only the end broadcast is sent; the edition keeps its files.
                override fun onFailure() {
                    val dummyIntent2 = Intent(NewEditionService.INTENT_CHECKING_FOR_NEW_EDITION_END)
                    application?.sendBroadcast(dummyIntent2)
                }
            })
        }

        /**
         * Shows a loading message and fetches the remote master manifest. It swaps in remote
         * versions of editions already held locally, writes the list, and then asks to load
         * editionManifest.
         */
        fun refreshManifestFile(editionManifest: LocalPaperEdition) {
            (appContext.currentForegroundActivity as? BetaBaseMainActivity)?.also {
                BetaBaseApplication.displayLoadingMessage(it, "Loading...") {}
            }
            PaperRemoteService.getMasterManifest(object : Callback<PaperRemoteEditionManifest> {
                override fun onFailure(call: Call<PaperRemoteEditionManifest>, t: Throwable) {
                    // A transport failure only logs and dismisses the message; no reload is
                    // requested.
                    Log.e("PaperManifestManager", "Error getting Paper manifest: " + t.localizedMessage)
                    Timber.d("MANIFEST :: onFailure getMasterManifest called")
                    postDismissStatus()
                }
                override fun onResponse(call: Call<PaperRemoteEditionManifest>, response: Response<PaperRemoteEditionManifest>) {
                    Timber.d("MANIFEST :: onResponse getMasterManifest called")
                    response.body()?.also { remoteMasterManifest ->
                        Timber.d("MANIFEST :: onResponse getMasterManifest response.body() != null")
                        // Replace matching local editions with their remote versions
                        remoteMasterManifest.editions?.forEach { paperRemoteEditionManifest ->
                            Timber.d("MANIFEST :: onResponse getMasterManifest response.body() != null and remoteMasterManifest.editions available")
                            // Matching is by id against the remote date converted to a string.
                            // Remote editions with no local match are not added.
                            PaperMasterManifestManager.getCurrentLocalPaperEditions().firstOrNull { localEdition ->
                                localEdition.id == paperRemoteEditionManifest.date.toString()
                            }?.also { currentLocalEdition ->
                                val currentIndex = PaperMasterManifestManager.getCurrentLocalPaperEditions().indexOf(currentLocalEdition)
                                // The replacement is built from the remote entry and takes the
                                // same index, so the list order stays as before.
                                val replacementEdition =PaperMasterManifestManager.getLocalPaperEdition(paperRemoteEditionManifest)

                                PaperMasterManifestManager.getCurrentLocalPaperEditions().set(currentIndex, replacementEdition)
                            }

                        }
                        // Called once after the loop, even when the remote list is null or nothing
                        // matched.
                        PaperMasterManifestManager.writeCurrentLocalPaperEditions()

                        postDismissStatus()
                        // The reload is only reached when the response has a body. A failure, or an
                        // HTTP error (no body), ends with just the dismiss.
                        loadEdition(editionManifest, false)
                    } ?: postDismissStatus()
                }
            })
        }

    }
}
