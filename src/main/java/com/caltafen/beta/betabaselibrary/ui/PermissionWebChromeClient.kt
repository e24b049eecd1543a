/*
 * Answers WebView permission prompts for camera, microphone and geolocation by checking the app's
 * runtime permissions through the pager adapter's context. A resource whose permission is already
 * held is granted at once. For a missing one it asks the user through ActivityCompat, but the web
 * request is answered right away and is not revisited when the user replies. On those paths the
 * context must be an Activity, or the cast throws.
 */
package com.caltafen.beta.betabaselibrary.ui

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.caltafen.beta.betabaselibrary.ui.WebBrowserDialog.WebBrowserDialogPagerAdapter

open class PermissionWebChromeClient(private val pagerAdapter: WebBrowserDialogPagerAdapter): WebChromeClient() {
    /**
     * These are request codes passed to requestPermissions, and this class never reads them back.
     */
    private val REQUEST_FINE_LOCATION = 1
    private val REQUEST_CAMERA = 2
    private val REQUEST_MIC = 3
    private val REQUEST_AUDIO_SETTINGS = 4

    /**
     * Example: a page asks for audio and video while only CAMERA is held. Video is granted, audio
     * is dropped, and RECORD_AUDIO and MODIFY_AUDIO_SETTINGS are requested. Resource types other
     * than audio and video are granted unchecked. A request with nothing granted is denied.
     */
    override fun onPermissionRequest(request: PermissionRequest) {
        val grantedResources = mutableListOf<String>()
        for (permission in request.resources!!) {
            when (permission) {
                PermissionRequest.RESOURCE_AUDIO_CAPTURE -> {
                    if (hasPermission(Manifest.permission.RECORD_AUDIO)) {
                        grantedResources.add(permission)
                    } else {
                        // Request permission for audio recording
                        ActivityCompat.requestPermissions(pagerAdapter.context as Activity, arrayOf(Manifest.permission.RECORD_AUDIO), REQUEST_MIC)
                        ActivityCompat.requestPermissions(pagerAdapter.context as Activity, arrayOf(Manifest.permission.MODIFY_AUDIO_SETTINGS), REQUEST_AUDIO_SETTINGS)
                    }
                }
                PermissionRequest.RESOURCE_VIDEO_CAPTURE -> {
                    if (hasPermission(Manifest.permission.CAMERA)) {
                        grantedResources.add(permission)
                    } else {
                        // Request permission for camera
                        ActivityCompat.requestPermissions(pagerAdapter.context as Activity, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA)
                    }
                }
                else -> grantedResources.add(permission)
            }
        }
        if (grantedResources.isEmpty()) {
            request.deny()
        } else {
            request.grant(grantedResources.toTypedArray())
        }
    }

    private fun hasPermission(permission: String): Boolean {
        val context = pagerAdapter.context
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    override fun onPermissionRequestCanceled(request: PermissionRequest?) {
        super.onPermissionRequestCanceled(request)
    }

    /**
     * The final false passed to invoke means the answer is not retained, so the next geolocation
     * call prompts again. When a rationale should be shown, no request is made and the origin is
     * still refused.
     */
    override fun onGeolocationPermissionsShowPrompt(origin: String?,
                                                    callback: GeolocationPermissions.Callback?) {
        val context = pagerAdapter.context
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            callback!!.invoke(origin, true, false)
        } else {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(pagerAdapter.context as Activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(pagerAdapter.context as Activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_FINE_LOCATION)
            }
            callback?.invoke(origin, false, false)
        }
    }
}
