/*
 * Steers navigation in a WebView: the first page loads normally, and later navigations are handed
 * to other apps or stopped. The caller shares two Ref holders with it. onPageStarted clears
 * firstTime, and initialFinalUrl receives the URL seen by shouldOverrideUrlLoading while firstTime
 * still holds. After that, link URLs go to handlingLinkClickEvents, and shouldInterceptRequest
 * separately stops main-frame loads after the first.
 */
package com.caltafen.beta.betabaselibrary.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.extension.showToast
import com.caltafen.beta.betabaselibrary.ui.WebBrowserDialog.WebBrowserDialogPagerAdapter
import com.caltafen.beta.betabaselibrary.util.ActivityUtils

import kotlin.jvm.internal.Ref

import timber.log.Timber

class NavigationWebViewClient(private val firstTime: Ref.BooleanRef, private val pagerAdapter: WebBrowserDialogPagerAdapter, private val initialFinalUrl: Ref.ObjectRef<String> ): WebViewClient() {

    /**
     * Counts main-frame requests seen by shouldInterceptRequest, and only zero versus more
     * matters. This class never resets it.
     */
    var mainFrameRequestCount: Int = 0

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        Timber.d("WebView:: onPageStarted $url")
        // onPageStarted can get called multiple times during a page
        // load sequence if the page has iframes
        firstTime.element = false
    }

    override fun onPageFinished(view: WebView?, url: String?) {

        Timber.d("WebView:: onPageFinished $url")

        super.onPageFinished(view, url)


    }

    /**
     * WebView calls this off the UI thread, so stopLoading is posted to the main looper. Example:
     * the first https page sees 0, loads, and the count becomes 1. A second https main-frame
     * request sees 1 and posts a stop, and the count becomes 2.
     */
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        if (request != null) {
            val context = pagerAdapter.context
            if (view != null) {
                if (request.isForMainFrame) {

                    // Any main-frame navigation after the first one is stopped unless it is a local file
                    if (mainFrameRequestCount > 0) {
                        val url = request.url.toString()
                        if (!url.contains("file://")) {
                            val mainExecutor =
                                context.mainLooper
                            Handler(mainExecutor).post {
                                view.stopLoading()
                            }
                        }
                    }
                    // The count rises even for stopped or local loads.
                    mainFrameRequestCount += 1

                }
            }
        }

        return super.shouldInterceptRequest(view, request)
    }

    /**
     * While firstTime holds, the URL is stored and the default result lets WebView load it.
     * Otherwise handlingLinkClickEvents always returns true, so WebView never loads the URL
     * itself. A null request gives an empty URL, which goes to openNewPage.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        Timber.d("WebView:: shouldOverrideUrlLoading ${request?.url?.toString() ?: ""}")

        val finalUrl = request?.url?.toString() ?: ""

        if (firstTime.element) {
            // This is the first time we are visiting the URL
            initialFinalUrl.element = finalUrl
            return super.shouldOverrideUrlLoading(view, request) // Go to the page like normal
        }
        // This code will run if the URL is NOT being visited for the first time.
        // This is probably a URL that was clicked on in the web content
        // Now we determine how we want to handle the newly visited URL
        return handlingLinkClickEvents(
            finalUrl
        )
    }

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        Timber.d("WebView:: doUpdateVisitedHistory $isReload $url")
        super.doUpdateVisitedHistory(view, url, isReload)
    }

    /**
     * mailto: opens a compose screen through ACTION_SENDTO, and tel: opens the dialer without
     * placing a call. If either start fails, a toast shows the matching error string. With a null
     * context those branches do nothing. Every other URL goes to ActivityUtils.openNewPage with
     * the flag true.
     */
    fun handlingLinkClickEvents(url: String): Boolean {
        if (url.startsWith("mailto:")) {
            try {
                pagerAdapter.context?.startActivity(
                    Intent(
                        Intent.ACTION_SENDTO,
                        Uri.parse(url)
                    )
                )
            } catch (e: ActivityNotFoundException) {
                pagerAdapter.context?.getString(R.string.str_error_email)?.let {
                    pagerAdapter.context?.showToast(
                        it
                    )
                }
            } catch (e: Exception) {
                pagerAdapter.context?.getString(R.string.str_error_email)?.let {
                    pagerAdapter.context?.showToast(
                        it
                    )
                }
            }
        } else if (url.startsWith("tel:")) {
            try {
                pagerAdapter.context?.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(url)))
            } catch (e: ActivityNotFoundException) {
                pagerAdapter.context?.getString(R.string.str_error_phone)?.let {
                    pagerAdapter.context?.showToast(
                        it
                    )
                }
            } catch (e: Exception) {
                pagerAdapter.context?.getString(R.string.str_error_phone)?.let {
                    pagerAdapter.context?.showToast(
                        it
                    )
                }
            }
        } else {
            ActivityUtils.openNewPage(pagerAdapter.context, url, true)
        }

        return true
    }
}
