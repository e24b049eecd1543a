package com.caltafen.beta.betabaselibrary.newsidemenu.serviceconfig

import androidx.lifecycle.ViewModel
import com.caltafen.beta.betabaselibrary.data.network.ForceUpdateApiInterface
import com.caltafen.beta.betabaselibrary.data.network.response.ServiceConfigResponse
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * The main activity's holder of the service configuration state; the activity creates it at start so
 * the side menu's sheets share one instance. Created, it loads the service configuration and stores its
 * addresses in the preferences, where the side menu's sheets and rows and the slide panels read them.
 * A value the configuration leaves out, or a failed load, leaves the stored one as it is.
 */
class ServiceConfigViewModel : ViewModel() {

    init {
        ForceUpdateApiInterface.create().getServiceConfig().enqueue(object : Callback<ServiceConfigResponse> {
            override fun onResponse(call: Call<ServiceConfigResponse>, response: Response<ServiceConfigResponse>) {
                val config = response.body()
                if (response.isSuccessful && config != null) store(config) else Timber.w("Service config :: %d", response.code())
            }

            override fun onFailure(call: Call<ServiceConfigResponse>, t: Throwable) {
                Timber.e(t, "Service config :: not loaded")
            }
        })
    }

    private fun store(config: ServiceConfigResponse) {
        val prefs = LocalUserPreferences.getSharedInstance()
        config.apiUrl?.let(prefs::setApiUrl)
        config.productId?.let(prefs::setProductId)
        config.advancedSearchUrl?.let(prefs::setAdvancedSearchUrl)
        config.contactUrl?.let(prefs::setContactUrl)
        config.eBladeHelpUrl?.let(prefs::setPrefEBladeHelpUrl)
        config.newsSlideHelpUrl?.let(prefs::setPrefNewsSlideHelpUrl)
        config.facebookUrl?.let(prefs::setFacebookUrl)
        config.facebookAppUrl?.let(prefs::setFacebookAppUrl)
        config.twitterUrl?.let(prefs::setTwitterUrl)
        config.twitterAppUrl?.let(prefs::setTwitterAppUrl)
        config.instagramUrl?.let(prefs::setInstagramUrl)
        config.instagramAppUrl?.let(prefs::setInstagramAppUrl)
        config.insertsUrl?.let(prefs::setInsertsUrl)
        config.pdfPath?.let(prefs::setPdfPath)
        Timber.d("Service config :: stored")
    }
}
