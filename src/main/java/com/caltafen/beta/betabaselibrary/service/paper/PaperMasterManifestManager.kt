/*
 * Keeps an in-memory list of local paper editions in step with a remote master manifest and stores
 * that list as JSON in the app's external files directory. A state machine in the companion object
 * sets the order of work. startUp loads the stored list and moves to Idle. refreshManifest is
 * accepted only from Idle and enters Refreshing, which fetches the remote manifest, merges it into
 * the list, writes it to disk and starts image downloads. refreshCompletion returns the machine to
 * Idle and notifies PaperCoordinator on both the success and the failure path. Lookups and
 * download-status updates read and change the same shared list directly.
 */
package com.caltafen.beta.betabaselibrary.service.paper

import android.content.Context
import android.util.Log
import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.model.paperedition.LocalPaperEdition
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionDetail
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperRemoteEdition
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperRemoteEditionManifest
import com.caltafen.beta.betabaselibrary.util.BetaIOException
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.tinder.StateMachine
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

/**
 * The class has no instance members; all state and behaviour live in its companion object, so the
 * list and the machine are shared by every caller in the process.
 */
class PaperMasterManifestManager {

    /**
     * States of the companion's machine; Refreshing holds the caller's callback so that its
     * onEnter handler can hand it to the fetch.
     */
    sealed class State {

        object Stopped: State()

        object StartingUp: State()

        object Idle: State()

        class Refreshing(val onRefreshDone: OnRefreshDone?): State()
    }

    /**
     * Events fed to transition; RefreshManifest carries the callback that becomes the value held
     * by the Refreshing state it leads to.
     */
    sealed class Event {

        object StartUp: Event()

        object StartUpDone: Event()

        class RefreshManifest(val onRefreshDone: OnRefreshDone?): Event()

        object RefreshCompletion: Event()
    }

    class SideEffect

    companion object {

        private const val MASTER_MANIFEST_FILENAME = "manifest.js"

        /**
         * Built once by initStateMachine from the companion's init block, so it exists before any
         * public function can send an event. In this library an event with no handler in the
         * current state leaves the state as it is, so a refresh asked for while StartingUp or
         * Refreshing is dropped and its callback is never called.
         */
        private lateinit var stateMachine: StateMachine<State, Event, SideEffect>
        /**
         * The single in-memory edition list. It is reassigned, not only mutated, by reading the
         * stored file, by the merge and by every write's sort, so a reference kept from an earlier
         * read can go stale. The JvmName keeps the property getter from clashing on the JVM with
         * the explicit getter function below.
         */
        @get:JvmName("currentLocalPaperEditionsList")
        var currentLocalPaperEditions = mutableListOf<LocalPaperEdition>()

        /** The same list as currentLocalPaperEditions, for callers that use the getter form. */
        fun getCurrentLocalPaperEditions(): MutableList<LocalPaperEdition> = currentLocalPaperEditions
        /**
         * Shared Gson used both to read and to write the manifest file, which holds a JSON array
         * of LocalPaperEdition.
         */
        var gson = Gson()

        init {
            initStateMachine()
        }

        /**
         * Acts only from Stopped, so a second call is dropped and the stored file is read once.
         */
        fun startUp(context: Context) {
            stateMachine.transition(Event.StartUp)
        }

        fun refreshManifest(optionalCallback: OnRefreshDone?) {
            Timber.d("MANIFEST :: refreshManifest called")
            stateMachine.transition(Event.RefreshManifest(optionalCallback))
        }

        /**
         * Runs at every end of a fetch, success or failure. RefreshCompletion is handled only in
         * Refreshing, so from any other state the machine stays put, but PaperCoordinator is
         * notified anyway.
         */
        internal fun refreshCompletion() {
            stateMachine.transition(Event.RefreshCompletion)
            PaperCoordinator.onManifestManagerRefreshComplete()
        }

        //enable state machine
        private fun initStateMachine() {
            stateMachine = StateMachine.create {

                initialState(State.Stopped)

                state<State.Stopped> {
                    on<Event.StartUp> {
                        transitionTo(State.StartingUp)
                    }
                }

                state<State.StartingUp> {

                    // The machine is already in StartingUp while this runs, so the StartUpDone
                    // sent from inside it is accepted and Idle is reached before PaperCoordinator
                    // hears that startup is done.
                    onEnter {

                        //first, read the stored local paper editions
                        readStoredLocalPaperEditions()

                        //second, transition from StartingUp to Idle
                        stateMachine.transition(Event.StartUpDone)

                        //finally, notify paper coordinator
                        PaperCoordinator.onManifestManagerStartupComplete()
                    }

                    on<Event.StartUpDone> {
                        transitionTo(State.Idle)
                    }
                }

                state<State.Idle> {
                    on<Event.RefreshManifest> {
                        Timber.d("MANIFEST :: on<Event.RefreshManifest> called")
                        transitionTo(State.Refreshing(it.onRefreshDone))
                    }
                }

                state<State.Refreshing> {
                    // The handler runs with the entered Refreshing state as its receiver, so
                    // onRefreshDone here is the callback that came with the RefreshManifest event.
                    onEnter {
                        Timber.d("MANIFEST :: state<State.Refreshing> called")
                        refreshManifestFile(onRefreshDone)
                    }

                    on<Event.RefreshCompletion> {
                        transitionTo(State.Idle)
                    }
                }
            }
        }

        //function to connect with servers and refresh manifest files
        fun refreshManifestFile(onRefreshDone: OnRefreshDone?){

            // Each way this Retrofit callback ends calls the caller's callback and then
            // refreshCompletion, so once it reports back the machine leaves Refreshing whatever
            // the outcome.
            PaperRemoteService.getMasterManifest (   object: Callback<PaperRemoteEditionManifest> {
                override fun onFailure(call: Call<PaperRemoteEditionManifest>, t: Throwable) {
                    Log.e("PaperManifestManager", "Error getting Paper manifest: " + t.localizedMessage)
                    Timber.d("MANIFEST :: onFailure getMasterManifest called")
                    onRefreshDone?.onFailure()
                    refreshCompletion()
                }

                override fun onResponse(call: Call<PaperRemoteEditionManifest>, response: Response<PaperRemoteEditionManifest>)
                {
                    Timber.d("MANIFEST :: onResponse getMasterManifest called")
                    val remoteMasterManifest = response.body()

                    // A null body, as from an HTTP error, takes the else branch and counts as a
                    // failure.
                    if (remoteMasterManifest != null) {
                        val onDone = onRefreshDone
                        Timber.d("MANIFEST :: onResponse getMasterManifest response.body() != null")
                        //1. Merge down to manifest in memory -- find difference
                        if (remoteMasterManifest.editions != null) {
                            for (remoteEdition in remoteMasterManifest.editions) {
                                Timber.d("MANIFEST :: onResponse getMasterManifest response.body() != null and remoteMasterManifest.editions available")

                                // Local entries are keyed by the date's string form (see
                                // getLocalPaperEdition), so this finds the stored copy of the same
                                // edition.
                                val localPaperEdition = currentLocalPaperEditions.find { localItem ->
                                    localItem.id == remoteEdition.date.toString()
                                }

                                if (localPaperEdition == null) {
                                    //This remote entry is not in the current manifest. Add it to current editions.
                                    //by default hasDownloaded is set to false.
                                    currentLocalPaperEditions.add(getLocalPaperEdition(remoteEdition))
                                }
                                //Check if edition has updated since last version - Manifest check here
                                else {
                                    // Check each date stamp as it will be different even if only one part changed
                                    // like only issue changed but no ad
                                   Timber.d("Modified Date:: Remote Ads : " + remoteEdition.richMediaAdsLastModified + "  existing Ads:  " +  localPaperEdition.richMediaAdsLastModified)

                                    // If any one of the three timestamps differs, the whole entry
                                    // is replaced by one rebuilt from the remote data. For
                                    // example, a change only to richMediaAdsLastModified still
                                    // replaces it, and the rebuilt entry starts again with the
                                    // false download flag.
                                    if (remoteEdition.lastModified != localPaperEdition.lastModifiedDate
                                        || remoteEdition.adsLastModified != localPaperEdition.adsLastModifiedDate
                                        || remoteEdition.richMediaAdsLastModified != localPaperEdition.richMediaAdsLastModified) {

                                        Timber.d("Modified Date:: Updated Edition")
                                        //find index of item to modify and the update it
                                        val currentIndex = currentLocalPaperEditions.indexOf(localPaperEdition)
                                        currentLocalPaperEditions.set( currentIndex, getLocalPaperEdition( remoteEdition))
                                    }
                                }
                            }
                        }

                      // 2. Keep only the local paper editions that are still found on the server
                      if(remoteMasterManifest.editions != null)
                      {
                          // local editions no longer found on the server
                          val  editionsToRemove :  MutableList<LocalPaperEdition> = currentLocalPaperEditions.filter { counter ->

                              val iCount  = remoteMasterManifest.editions.count{ counter.date == it.date}
                              iCount ==  0
                          }.toMutableList()

                          // newCurrentEdition = all local editions which are also available on the server ie their count > 0
                          var newCurrentEdition : MutableList<LocalPaperEdition> = currentLocalPaperEditions.filter { counter ->

                              val iCount = remoteMasterManifest.editions.count { counter.date == it.date }
                              iCount > 0
                          }.toMutableList()

                          // Example: local dates A and B, remote dates B and C; step 1 adds C,
                          // giving A, B, C, and this filter keeps B and C. If editions is null
                          // both steps are skipped, and the list is written and sent for download
                          // unchanged.
                          currentLocalPaperEditions = newCurrentEdition
                      }


                                //3. Write the merged data to the current file (write current manifest to disk)
                                writeCurrentLocalPaperEditions()


                                //4. Start the image download process for the current editions.
                                val context = BetaBaseApplication.getAppApplicationContext()
                                //call ImageDownloadService with mergeEdition
                                PaperImageDownloadService.downloadEditionImages(context, currentLocalPaperEditions) {

                                    // Success and the return to Idle wait for the image downloads.
                                    // On a network failure or an HTTP error (no body) nothing is
                                    // written and onFailure is called instead.
                                    onDone?.onSuccess()
                                    // The download service gets the list as sorted by the write
                                    // above. This lambda runs only when that service calls back;
                                    // until then the machine stays in Refreshing and any further
                                    // refresh is dropped.
                                    refreshCompletion()
                                }

                            } else {
                                // No body: nothing is merged or written.
                                onRefreshDone?.onFailure()
                                refreshCompletion()
                            }

                        }
                })
        }


        /**
         * Compares the date's string form and returns the first match, or null when no entry has
         * that date.
         */
        fun getMasterEntryForDateId(editionDate: String) : LocalPaperEdition?{

            return currentLocalPaperEditions.firstOrNull {
                it.date.toString() == editionDate
            }
        }

        fun getLocalPaperEdition(remote: PaperRemoteEdition): LocalPaperEdition {

            // Example: date D with sections S and T gives "/edition-thumbnails/D_S1.jpg"; the 1
            // follows the first section's name directly. Null or empty sections give no thumbnail.
            val thumb = if (remote.sections != null  && !remote.sections.isEmpty()) {
                            "/edition-thumbnails/" + remote.date + "_" + remote.sections[0] +"1.jpg"
                         } else {
                               null
                         }

            // The id is the date as a string, which is the key the merge and both
            // updateIsDownloadedStatus functions search by. The false argument is, per the merge's
            // note, the download flag that every new or rebuilt entry starts with.
            return LocalPaperEdition(
                remote.date.toString(),
                false,
                remote,
                thumb,
                remote.date,
                remote.lastModified,
                remote.adsLastModified,
                remote.richMediaAdsLastModified
            )

        }

        /**
         * LOCAL MANIFEST FILE MERGE FUNCTIONS
         */
        internal fun readStoredLocalPaperEditions() {

            // Any failure here leaves the list as it was, which at startup is the empty initial
            // list; errors are only logged.
            try {

                val file = File( BetaBaseApplication.getAppApplicationContext().getExternalFilesDir(null),  MASTER_MANIFEST_FILENAME)

                Timber.d("MANIFEST :: file exist status :: " + file.exists())
                if ( file.exists()) {
                    val content = file.readText()
                   // A blank file leaves the list unchanged.
                   if (content.trim().length > 0) {
                       val  editions =  gson.fromJson(file.readText(), Array<LocalPaperEdition>::class.java)
                       currentLocalPaperEditions  = editions.toMutableList()
                    }
                }

            }   catch ( e :JsonSyntaxException) {
                // JsonSyntaxException is a subclass of JsonParseException, so it must be caught
                // first to get its own log line.
                Timber.e("readStoredLocalPaperEditions JsonSyntaxException " + e.message + " ")
            } catch ( e :JsonParseException ) {
                Timber.e("readStoredLocalPaperEditions JsonParseException "  + e.message  + " " )
            } catch ( e: FileNotFoundException) {
                Timber.e("readStoredLocalPaperEditions FileNotFoundException "  + e.message + " ")
            } catch ( e: Exception ) {
                // Any other exception is also only logged, and startup continues.
                Timber.e("readStoredLocalPaperEditions Exception " + e.message + " ")
            }
        }

        fun writeCurrentLocalPaperEditions() {

            // Sorting replaces the list object with one ordered by date, largest first, so the
            // file and every later reader see that order.
            try {

                //1. sort the current local paper editons
                currentLocalPaperEditions = currentLocalPaperEditions.sortedByDescending { it.date }.toMutableList()

                //2. write out sorted editions
                val  editionsContent =  gson.toJson(currentLocalPaperEditions)

                val targetFile = File( BetaBaseApplication.getAppApplicationContext().getExternalFilesDir(null),  MASTER_MANIFEST_FILENAME)

                //if the old file exists, delete it.
                if (targetFile.exists() ) {
                    // The old file is removed before the new text is written.
                    targetFile.delete()
                }

                targetFile.writeText(editionsContent)

            }  catch ( eio: IOException) {

                Timber.i("writeCurrentLocalPaperEditions IOException " + eio.message)
                // IOExceptions are passed to BetaIOException.handleIOException; any other
                // exception is only logged.
                BetaIOException.handleIOException(eio)

            }  catch ( e :  Exception) {

                Timber.i("writeCurrentLocalPaperEditions Exception " + e.message)
            }
        }

        /**
         * Sets the flag on the matching entry in place, writes the same object back and then
         * persists the whole list. The entry must exist: with no match, indexOf returns -1 and the
         * indexed read throws.
         */
        fun updateIsDownloadedStatus ( editionDetail: PaperEditionDetail, isDownloaded : Boolean) {

           val oldEntry = currentLocalPaperEditions.find { counter ->  counter.id ==  editionDetail.numericDate.toString()  }

            val indexToUpdate = currentLocalPaperEditions.indexOf(oldEntry)
            val editionToUpdate = currentLocalPaperEditions[indexToUpdate]
            editionToUpdate.isDownloaded = isDownloaded
            currentLocalPaperEditions.set(indexToUpdate, editionToUpdate)

            writeCurrentLocalPaperEditions()
        }

        // get index of an edition
        private fun getEditionDetailIndex(editionDate: String) : Int {

            val oldEntry = currentLocalPaperEditions.find { counter ->  counter.id ==   editionDate.toString()  }
            return currentLocalPaperEditions.indexOf(oldEntry)
        }

        // set the download status in memory only
        fun updateIsDownloadedStatus (editionDate: String, isDownloaded : Boolean) {

            // Same lookup and precondition as the PaperEditionDetail version, but keyed by the
            // given string and with no write. The change reaches disk only with the next
            // writeCurrentLocalPaperEditions, for example after a refresh.
            val oldEntry = currentLocalPaperEditions.find { counter ->  counter.id ==   editionDate.toString()  }
            val indexToUpdate = currentLocalPaperEditions.indexOf(oldEntry)
            val editionToUpdate = currentLocalPaperEditions[indexToUpdate]
            editionToUpdate.isDownloaded = isDownloaded
            currentLocalPaperEditions.set(indexToUpdate, editionToUpdate)

        }


    }

    /**
     * Callbacks for one accepted refresh. onSuccess comes after the merged list is saved and the
     * image download reports back; onFailure comes when the fetch fails or returns no body. At
     * most one of the two is called per refresh.
     */
    interface OnRefreshDone {

        fun onSuccess()

        fun onFailure()
    }
}
