package com.caltafen.beta.betabaselibrary.data.network

import androidx.core.content.ContextCompat
import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.data.network.response.ForceUpdateResponse
import com.caltafen.beta.betabaselibrary.data.network.response.NewsSlideShutdownResponse
import com.caltafen.beta.betabaselibrary.data.network.response.PianoPageConfigResponse
import com.caltafen.beta.betabaselibrary.data.network.response.ServiceConfigResponse
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import java.util.concurrent.TimeUnit

/**
 * The app's remote configuration: update policy and news-alert texts per channel, the
 * slide-mode shutdown notice, the Piano paywall settings and the addresses of the services the side
 * menu and the slide panels open. The base URL is R.string.configBaseUrl.
 */
interface ForceUpdateApiInterface {

    /** Update policy and news-alert texts of the channel "1" app. */
    @GET("config/forceupdate_tb.json")
    fun getForceUpdateStatusTB(): Call<ForceUpdateResponse>

    /** Update policy and news-alert texts of the other channel's app. */
    @GET("config/forceupdate_pge.json")
    fun getForceUpdateStatusPGe(): Call<ForceUpdateResponse>

    @GET("config/newsslide_shutdown.json")
    fun getNewsSlideShutdownInfo(): Call<NewsSlideShutdownResponse>

    @GET("config/piano_page_config.json")
    fun getPianoPrefInfo(): Call<PianoPageConfigResponse>

    @GET("config/serviceconfig.json")
    fun getServiceConfig(): Call<ServiceConfigResponse>

    companion object {
        private const val TIMEOUT_SECONDS = 30L

        fun create(): ForceUpdateApiInterface {
            val client = OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build()
            return Retrofit.Builder()
                .baseUrl(BetaBaseApplication.getAppApplicationContext().getString(R.string.configBaseUrl))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks on the main thread, where Retrofit delivers them on a device.
                .callbackExecutor(ContextCompat.getMainExecutor(BetaBaseApplication.getAppApplicationContext()))
                .build()
                .create(ForceUpdateApiInterface::class.java)
        }
    }
}
