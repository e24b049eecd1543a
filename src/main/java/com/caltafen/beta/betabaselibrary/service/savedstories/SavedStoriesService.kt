package com.caltafen.beta.betabaselibrary.service.savedstories

import android.content.Context
import android.widget.Toast
import com.caltafen.beta.betabaselibrary.modellocal.LocalReadLaterItem
import com.caltafen.beta.betabaselibrary.service.BetaGoogleDriveService
import com.caltafen.beta.betabaselibrary.service.EditionLocalService
import com.caltafen.beta.betabaselibrary.util.BetaIOException
import com.google.gson.Gson
import timber.log.Timber
import java.io.File
import java.io.IOException

/**
 * @desc Static all purpose saved story service
 */
class SavedStoriesService {

    /**
     * Process-wide state with no locking. currentReadLaterItems is the working copy, and every
     * change rewrites the whole file.
     */
    companion object {
        private const val savedStoriesFilename = "savedstories.json"
        val gson = Gson()
        lateinit var localFile : File
            private set
        var currentReadLaterItems : MutableList<LocalReadLaterItem> = mutableListOf()

        /**
         * Kick off loading of read later items upon startup
         */
        fun init(context: Context){
            localFile = File(context.getExternalFilesDir(null), savedStoriesFilename)
            // A first run writes the empty list, so the file holds valid JSON for later reads.
            if(localFile.exists() == false){
                this.writeToStorage(context)
            } else {
                this.readFromStorage(context, null)
            }
        }

        /**
         * Read articles from external storage
         */
        fun readFromStorage(context: Context, callback: (() -> Unit)?) {
            // Exceptions inside the lambda are caught here only if readSavedStoriesIfAble runs it
            // before returning.
            try {
                //read from google drive
                BetaGoogleDriveService.readSavedStoriesIfAble(context) { hasGoogle, googleJson ->
                    //If we have no google, read from the local storage, otherwise use the json from google
                    val storageText = if( false == hasGoogle) localFile.readText() else googleJson
                    // Replaces the whole list with the Drive copy when available, otherwise with
                    // the local file. Nothing is merged.
                    currentReadLaterItems = gson.fromJson(
                            storageText,
                            Array<LocalReadLaterItem>::class.java
                    ).asList().toMutableList()
                    // Runs only after the list is replaced, not when parsing fails.
                    callback?.invoke()
                }
            } catch( eio : IOException ){
                Timber.i("readFromStorage IOException ${eio.message}")
                BetaIOException.handleIOException(eio)
            } catch( e : Exception){
                Timber.i("readFromStorage Exception ${e.message}")
            }
        }

        /**
         * Write articles to external storage
         */
        private fun writeToStorage(context: Context){
            try {
                val readLaterItemsJsonStr = gson.toJson(currentReadLaterItems)
                // The local file is written before the Drive write, so it is updated even if that
                // write fails.
                localFile.writeText(readLaterItemsJsonStr)
                BetaGoogleDriveService.writeSavedStoriesIfAble(context)
            }catch( eio : IOException ){
                Timber.i("writeToStorage IOException ${eio.message}")
                BetaIOException.handleIOException(eio)
            } catch( e : Exception){
                Timber.i("writeToStorage Exception ${e.message}")
            }
        }

        /**
         * Adds read later item to storage
         * @param articleId external id of the article to add
         */
        fun addSavedItemUnique(context: Context, articleId: String) {
            // An id already saved is ignored, and no toast is shown.
            if(false == this.isSaved(articleId)) {
                val article = EditionLocalService.getInstance().fetchArticle(articleId)
                currentReadLaterItems.add(LocalReadLaterItem(article))
                this.writeToStorage(context)
                Toast.makeText(
                        context,
                        "Added story to saved stories.",
                        Toast.LENGTH_SHORT
                ).show()
            }
        }

        /**
         * Deletes saved item from storage
         * @param articleId external id of the article to remove
         */
        fun removeSavedItem(context: Context, articleId: String) {
            if(this.isSaved(articleId)){
                // Adding skips duplicate ids, so at most one item matches.
                val item = currentReadLaterItems.firstOrNull { it.id.equals(articleId) }
                currentReadLaterItems.remove(item)
                this.writeToStorage(context)
                Toast.makeText(
                        context,
                        "Removed story from saved stories.",
                        Toast.LENGTH_SHORT
                ).show()
            }
        }

        /**
         * See if a given article is saved
         */
        fun isSaved(articleId: String) = currentReadLaterItems.any{ it.id.equals(articleId) }

        /**
         * Toggles the saved state of an article and returns the new state
         */
        fun toggleSaved(context: Context, articleId: String) : Boolean {
            if( this.isSaved(articleId) ){
                this.removeSavedItem(context, articleId)
            } else {
                this.addSavedItemUnique(context, articleId)
            }
            // Re-checks the list instead of flipping the old value, so the result reflects what
            // actually changed.
            return this.isSaved(articleId)
        }
    }
}
