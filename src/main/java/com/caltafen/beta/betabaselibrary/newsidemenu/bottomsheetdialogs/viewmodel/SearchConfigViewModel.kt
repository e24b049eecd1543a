package com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.viewmodel

import android.content.Context
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.data.network.response.Item
import com.caltafen.beta.betabaselibrary.extension.hideDialog
import com.caltafen.beta.betabaselibrary.extension.showDialog
import com.google.gson.Gson
import com.google.gson.JsonParseException
import timber.log.Timber

/**
 * State of the search sheet: the chosen date range and the results of the last search. It lives in
 * the activity, so a rotated sheet finds its dates and results again.
 */
class SearchConfigViewModel : SheetRequestViewModel() {

    private var todaysDate: String? = null
    private var endDate: String? = null

    /** Whether the user picked the dates, or they are the defaults the sheet set. */
    var isTodaysDateSelected = false
        private set
    var isEndDateSelected = false
        private set

    private val _searchResultsResponse = MutableLiveData<MutableList<Item>?>()

    val searchResultsResponse: LiveData<MutableList<Item>?>
        get() = _searchResultsResponse

    /** Forgets the dates and the results, and stops a search still running. */
    fun resetViewModel() {
        cancelRequest()
        todaysDate = null
        endDate = null
        isTodaysDateSelected = false
        isEndDateSelected = false
        _searchResultsResponse.value = null
    }

    fun setTodaysDate(date: String, isSelected: Boolean) {
        todaysDate = date
        isTodaysDateSelected = isSelected
    }

    fun setEndDate(date: String, isSelected: Boolean) {
        endDate = date
        isEndDateSelected = isSelected
    }

    fun getSelectedTodaysDate(): String? = todaysDate

    /** The end of the range; while no end date is set, the range ends on its start day. */
    fun getSelectedEndDate(): String? = endDate ?: todaysDate

    /**
     * Searches the stories of the channel published between the two dates (yyyyMMdd) for text, at
     * most count of them, and publishes the list; a failed search publishes an empty list.
     */
    fun getSearchResults(context: Context, count: Int, text: String, channel: String, startDate: String?, endDate: String?) {
        val url = String.format(
            context.getString(R.string.searchApiUrl),
            count, Uri.encode(text), Uri.encode(channel), startDate.orEmpty(), endDate.orEmpty()
        )
        context.showDialog()
        fetch(url) { body ->
            context.hideDialog()
            var results: MutableList<Item> = ArrayList()
            try {
                if (body != null) {
                    Gson().fromJson(body, Array<Item>::class.java)?.let { results = it.toMutableList() }
                }
            } catch (e: JsonParseException) {
                Timber.e(e, "SEARCH :: unreadable results")
            }
            Timber.d("SEARCH :: %d results for %s", results.size, text)
            _searchResultsResponse.value = results
        }
    }
}
