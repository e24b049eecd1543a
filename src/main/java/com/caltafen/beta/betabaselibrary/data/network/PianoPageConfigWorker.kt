/*
 * Background WorkManager job that fetches the paywall page configuration and copies its five
 * values into LocalUserPreferences. The network call is made synchronously inside the coroutine. A
 * non-successful response, a missing body or any non-HTTP exception ends the work as failed, while
 * an HttpException asks WorkManager to retry.
 */
package com.caltafen.beta.betabaselibrary.data.network

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.caltafen.beta.betabaselibrary.data.network.response.PianoPageConfigResponse
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences

import retrofit2.HttpException

import timber.log.Timber

class PianoPageConfigWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        return try {
            val apiService = ForceUpdateApiInterface.create()
            val call = apiService.getPianoPrefInfo()
            // execute() blocks until the response arrives, so doWork does not return before the
            // call completes.
            val response = call.execute()
            val body: PianoPageConfigResponse? = response.body()

            // Both a 2xx status and a parsed body are required; for example, a 204 with no body
            // takes the failure branch.
            if (response.isSuccessful && body != null) {
                body?.let {
                    LocalUserPreferences.getSharedInstance().setIsHardPaywall(body!!.isHardPaywall)
                    LocalUserPreferences.getSharedInstance().setPageViewMeterCount(body!!.pageViewMeterCount)
                    LocalUserPreferences.getSharedInstance().setNewsAlertsMeterCount(body!!.newsAlertsMeterCount)
                    LocalUserPreferences.getSharedInstance().setLogoutExpiryTimeInHr(body!!.logoutExpiryTimeInHrs)
                    LocalUserPreferences.getSharedInstance().setLoginExpiryTimeInHr(body!!.loginExpiryTimeInHrs)
                }

                Timber.d("Successfully updated user preferences with piano config data")
                Result.success()
            } else {
                Timber.e("Failed to fetch piano config data")
                Result.failure()
            }

        } catch (e: HttpException) {
            Timber.e("HTTP exception occurred: ${e.message}")
            // Result.retry lets WorkManager reschedule this work under its backoff policy instead
            // of dropping it.
            Result.retry()
        } catch (e: Exception) {
            Timber.e("Exception occurred: ${e.message}")
            Result.failure()
        }
    }
}
