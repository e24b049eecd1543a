/*
 * Fetches a newspaper edition manifest asynchronously, and raw page and stylesheet bodies
 * synchronously, over HTTP with Retrofit, keeping all state in the companion object. initialize
 * must run first: it builds two clients from resource strings, and if the base URL is empty
 * nothing is built, so later calls throw.
 */
package com.caltafen.beta.betabaselibrary.service.paper

import android.content.Context
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperRemoteEditionManifest
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Url
import timber.log.Timber
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 *   Singleton Backend Service class to fetch data newspaper pages and editions
 */
class PaperRemoteService {

    private interface PaperRemoteServiceInterface {
        @GET
        fun getManifest(@Url fullUrl: String) : Call<PaperRemoteEditionManifest>

        @GET
        fun getHtmlPage(@Url fullUrl: String) : Call<ResponseBody>

    }

    companion object {
        private var service: PaperRemoteServiceInterface? = null
        private lateinit var remoteManifestUrl : String
        private lateinit var pageUrlTemplate : String
        private lateinit var appStyleUrl : String
        private lateinit var serviceHtml : PaperRemoteServiceInterface

        fun initialize(context: Context){
            val baseUrl = context.getString(R.string.paperBaseUrl)
            if(baseUrl.isNotEmpty()) {
                // The manifest client converts JSON bodies with Gson and allows 60 seconds for
                // reads and writes.
                service = Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(
                        OkHttpClient.Builder()
                            .cache(null)
                            .readTimeout(60, TimeUnit.SECONDS)
                            .writeTimeout(60, TimeUnit.SECONDS)
                            .build()
                    )
                    .baseUrl(context.getString(R.string.paperBaseUrl))
                    .build()
                    .create(PaperRemoteServiceInterface::class.java)

                // The HTML client has no converter and keeps OkHttp's default timeouts, so bodies
                // come back as raw ResponseBody.
                serviceHtml = Retrofit.Builder()
                    .client(OkHttpClient.Builder().cache(null).build())
                    .baseUrl(context.getString(R.string.paperBaseUrl))
                    .build()
                    .create(PaperRemoteServiceInterface::class.java)

                remoteManifestUrl = context.getString(R.string.paperRemoteManifestUrl)
                pageUrlTemplate = context.getString(R.string.paperPageUrl)
                Timber.d("pageUrlTemplate : $pageUrlTemplate")
                appStyleUrl = context.getString(R.string.paperAppStyleUrl)
            }
        }

        fun getMasterManifest(callback: Callback<PaperRemoteEditionManifest>) {
            // A null service after an empty base URL makes the !! throw NullPointerException.
            service?.getManifest(this.remoteManifestUrl)!!
                    .enqueue(callback)
        }

        /**
         * With a template such as "p/%s" and page "12", the request goes to "p/12"; execute()
         * blocks the calling thread and throws IOException on network failure.
         */
        @Throws(IOException::class)
        fun getHtmlPageBlocking(page: String): retrofit2.Response<ResponseBody> =
                serviceHtml.getHtmlPage(String.format(this.pageUrlTemplate, page)).execute()

        @Throws(IOException::class)
        fun getAppStylesBlocking(): retrofit2.Response<ResponseBody> =
                serviceHtml.getHtmlPage(this.appStyleUrl).execute()
    }
}
