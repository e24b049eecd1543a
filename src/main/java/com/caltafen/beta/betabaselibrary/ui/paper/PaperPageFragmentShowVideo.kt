/*
 * Plays a video described by a page's JSON, trying sources in a fixed order. The first
 * BrightcoveVideoSource entry opens as a web URL. Otherwise VideoSource.mp4 is appended to the
 * paperBaseUrl string and played directly. Otherwise the first YouTubeVideoSource entry opens
 * YoutubeFullScreen. When offline it shows OfflineDialog and returns; parse and other errors are
 * only logged.
 */
package com.caltafen.beta.betabaselibrary.ui.paper

import android.content.Intent
import android.util.Log

import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.service.ReachabilityService
import com.caltafen.beta.betabaselibrary.ui.views.OfflineDialog
import com.caltafen.beta.betabaselibrary.ui.youtubeclient.YoutubeFullScreen
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException

import timber.log.Timber

internal fun PaperPageFragment.showVideo(
    jsonData: String
) {
    if (!ReachabilityService.getInstance().isOnline()) {
        activity?.let {
            OfflineDialog().show(it.supportFragmentManager,"")
        }
        return
    }
    try {
        val videoDetailData = Gson().fromJson(jsonData, JsonObject::class.java)
        if (videoDetailData != null) {

            // The fallback run blocks fire only when a chain yields null, that is when the key is
            // missing, the array is empty or there is no mp4 value.
            videoDetailData.get("BrightcoveVideoSource")?.asJsonArray?.firstOrNull()?.let {
                // log the page id and the exact url
                Log.i("PageID:",Gson().fromJson(jsonData, JsonObject::class.java).get("PageId").toString())
                Log.i("it:",it.asString)
                BetaBaseApplication.openWebUrl(activity, remoteUrl = it.asString, jsonData = jsonData)

            } ?: run {
                val videoSourceMP4 = videoDetailData.get("VideoSource")?.asJsonObject?.get("mp4")?.asString
                videoSourceMP4?.let { mp4Path ->
                    activity?.let {
                        // reformat the mp4 file path
                        val filePath = activity?.getString(R.string.paperBaseUrl) + mp4Path
                        BetaBaseApplication.playRawUrlVideo(it, filePath)
                    }

                } ?: run {
                    videoDetailData.get("YouTubeVideoSource")?.asJsonArray?.firstOrNull()?.asString?.let {
                        val intent = Intent(activity,
                            YoutubeFullScreen::class.java)
                        // get(0).toString() keeps the JSON quotes, so share_path is sent quoted
                        // and getVideoId removes the quote its pattern captures at the end of the
                        // id.
                        intent.putExtra("vids", getVideoId(videoDetailData.get("YouTubeVideoSource")?.asJsonArray?.get(0).toString()))
                        intent.putExtra("share_path", videoDetailData.get("YouTubeVideoSource")?.asJsonArray?.get(0).toString())
                        intent.putExtra("pageId", Gson().fromJson(jsonData, JsonObject::class.java).get("PageId").toString())
                        // isAd must be present; if the key is missing, asBoolean is called on
                        // null, the exception is caught below and the player never opens.
                        intent.putExtra("isAd", Gson().fromJson(jsonData, JsonObject::class.java).get("isAd").asBoolean)

                        this.startActivity(intent)
                    }
                }
            }
        }
    } catch (je: JsonParseException) {
        Timber.e(je.message)
    } catch (e: Exception) {
        Timber.e(e.message)
    }
}
