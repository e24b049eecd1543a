package com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.viewmodel

import android.content.Context
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.caltafen.beta.betabaselibrary.data.network.response.PrintAdsResponse
import com.caltafen.beta.betabaselibrary.extension.hideDialog
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import timber.log.Timber

/**
 * State of the print ads sheet: the chosen publication date and the ads found for it. The ads come
 * from the print ads service whose address the configuration stores (preference apiUrl).
 */
class PrintAdsConfigViewModel : SheetRequestViewModel() {

    var selectedDate: String? = null
        private set

    /** Whether the user picked the date, or it is the default the sheet set. */
    var isDateSelected = false
        private set

    private val _printAdsResultsResponse = MutableLiveData<List<PrintAdsResponse.PrintAdItem>?>()

    val printAdsResultsResponse: LiveData<List<PrintAdsResponse.PrintAdItem>?>
        get() = _printAdsResultsResponse

    /** Forgets the date and the ads, and stops a request still running. */
    fun resetViewModel() {
        cancelRequest()
        selectedDate = null
        isDateSelected = false
        _printAdsResultsResponse.value = null
    }

    fun setDate(date: String, isSelected: Boolean) {
        selectedDate = date
        isDateSelected = isSelected
    }

    /**
     * Ads of one product for a publication date. keyword narrows them down (empty: all), and
     * isCollapse asks for the collapsed (one entry a page) list.
     */
    fun getPrintsAdsForBlade(context: Context, date: String?, keyword: String, isCollapse: Boolean, productId: String?) {
        load(
            context, Uri.parse(LocalUserPreferences.getSharedInstance().apiUrl.orEmpty()).buildUpon()
                .appendQueryParameter("date", date.orEmpty())
                .appendQueryParameter("keyword", keyword)
                .appendQueryParameter("collapse", isCollapse.toString())
                .appendQueryParameter("productId", productId.orEmpty())
                .build().toString()
        )
    }

    /** Ads of the channel for a publication date (yyyyMMdd); keyword narrows them down (empty: all). */
    fun getPrintsAds(context: Context, date: String?, keyword: String) {
        load(
            context, Uri.parse(LocalUserPreferences.getSharedInstance().apiUrl.orEmpty()).buildUpon()
                .appendQueryParameter("date", date.orEmpty())
                .appendQueryParameter("keyword", keyword)
                .build().toString()
        )
    }

    private fun load(context: Context, url: String) {
        fetch(url) { body ->
            val ads: List<PrintAdsResponse.PrintAdItem> = try {
                body?.let {
                    Gson().fromJson<List<PrintAdsResponse.PrintAdItem>>(
                        it, object : TypeToken<List<PrintAdsResponse.PrintAdItem>>() {}.type
                    )
                } ?: emptyList()
            } catch (e: JsonParseException) {
                Timber.e(e, "PrintAds :: unreadable answer")
                emptyList()
            }
            Timber.d("PrintAds :: %d ads from %s", ads.size, url)
            context.hideDialog()
            _printAdsResultsResponse.value = ads
        }
    }
}
