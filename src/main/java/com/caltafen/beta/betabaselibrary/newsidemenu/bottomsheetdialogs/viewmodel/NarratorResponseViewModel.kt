package com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.viewmodel

import android.app.Activity
import android.text.Html
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Text of the story the in-app browser reads aloud: the story's plain-text page, split into the
 * sentences the speech engine speaks one by one.
 */
class NarratorResponseViewModel : ViewModel() {

    private val _narratorResultsResponse = MutableLiveData<MutableList<String>?>()

    val narratorResultsResponse: LiveData<MutableList<String>?>
        get() = _narratorResultsResponse

    fun resetViewModel() {
        _narratorResultsResponse.value = null
    }

    /**
     * Fetches the plain-text page at url and publishes its sentences, then an empty remainder; a
     * page that could not be had publishes an empty list.
     */
    suspend fun getHtmlResponseOfStory(activity: Activity, url: String) {
        val body = withContext(Dispatchers.IO) { SheetHttpClient.get(url) }
        if (activity.isFinishing) {
            return
        }
        val sentences = ArrayList<String>()
        if (body != null) {
            val text = Html.fromHtml(body, Html.FROM_HTML_MODE_COMPACT).toString()
            text.lines().map { it.trim() }.filter { it.isNotEmpty() }.forEach { line ->
                line.split(SENTENCE_END).map { it.trim() }.filterTo(sentences) { it.isNotEmpty() }
            }
            // The reader speaks all entries but the last, which a split on the sentence end leaves
            // for what follows the last sentence: here nothing.
            if (sentences.isNotEmpty()) sentences.add("")
        }
        Timber.d("NARRATOR :: %d sentences from %s", sentences.size, url)
        _narratorResultsResponse.value = sentences
    }

    private companion object {
        val SENTENCE_END = Regex("(?<=[.!?])\\s+")
    }
}
