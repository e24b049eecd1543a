package com.caltafen.beta.betabaselibrary.ui.paper

import android.content.Context
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import kotlin.jvm.internal.Ref
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.service.FirebaseAnalyticsService
import com.caltafen.beta.betabaselibrary.ui.NavigationWebViewClient
import com.caltafen.beta.betabaselibrary.ui.WebBrowserDialog

class PaperStoryBrowserDialog : WebBrowserDialog() {
    companion object {
        /**
         * Get a new instance of this class using the provided items.
         */
        fun newInstance(urls: List<String>,
                        startingUrlIndex: Int,
                        customUserAgent: String?,
                        titleOverride: String?): PaperStoryBrowserDialog {
            // Return our new dialog with the arguments populated.
            return PaperStoryBrowserDialog().also { dialog ->
                dialog.arguments = Bundle().also {
                    // ArrayList(urls) copies the list, because Bundle only stores an ArrayList.
                    it.putStringArrayList("urls", ArrayList(urls))
                    it.putString("customUserAgent", customUserAgent)
                    it.putString("titleOverride", titleOverride)
                    it.putInt("startingUrlIndex", startingUrlIndex)
                    // Always true for this dialog, whatever the caller passes.
                    it.putBoolean("performNewsAlertsPaywallCheck", true)
                }
            }
        }
    }

    /**
     * The !! throws if the superclass returns no view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Call the superclass so our views are built and configured properly.
        return super.onCreateView(inflater, container, savedInstanceState)!!.also { view ->
            view.findViewById<ImageView>(R.id.browser_print)?.also { printButton ->
                printButton.visibility = View.VISIBLE

                // Configure the print button so that it will allow printing.
                printButton.setOnClickListener {
                    // Get the print manager in order to handle this request.
                    (requireActivity().getSystemService(Context.PRINT_SERVICE) as? PrintManager)?.also { printMan ->
                        // First, build our job name.
                        val printJobName = "${getString(R.string.app_name)} Document"

                        // Now return a print document adapter from the WebView we've built.
                        currentBrowser?.also { webView ->
                            webView.createPrintDocumentAdapter(printJobName).also { printDocAdapter ->
                                // Pass the information along to the print manager.
                                val builder = PrintAttributes.Builder()
                                // The builder sets no attributes, so the print framework's
                                // defaults apply.
                                printMan.print(printJobName, printDocAdapter, builder.build())
                            }
                        }

                        // Log our analytics event.
                        FirebaseAnalyticsService.logEvent(
                                "select_print",
                                Bundle().also { bundle ->
                                    bundle.putAll(FirebaseAnalyticsService.getSessionGroup())
                                    // Bundle.putAll replaces existing keys, so on a key clash the
                                    // later group wins. The event is logged even when no current
                                    // browser exists and nothing was printed. If no PrintManager
                                    // is available, neither printing nor logging happens.
                                    bundle.putAll(FirebaseAnalyticsService.getEditionGroup())
                                    bundle.putAll(FirebaseAnalyticsService.getSectionGroup())
                                })
                    }
                }
            }
        }
    }

    override fun getNewPagerAdapter(): PagerAdapter {
        // Using an extension of the default browser pager adapter, make sure we follow some basic
        // rules of defaults. Currently, these are:
        // * Zoom the page to its smallest possible fit by default
        // * Load in overview mode with a wide viewport
        // * Allow built-in zoom controls, but hide the on-screen controls
        // * Enable JavaScript
        return object : WebBrowserDialogPagerAdapter(requireContext(), customUserAgent, transport, urlList) {
            /**
             * This runs for every page the pager creates, after the superclass setup, so these
             * settings override its defaults on each WebView.
             */
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // setInitialScale takes a percentage, so 5 asks for a 5% starting scale.
                return super.instantiateItem(container, position).also { item ->
                    (item as? WebView)?.also { webView ->
                        webView.setInitialScale(5)
                        // After the story's first load, a link tap leaves the story pager.
                        webView.webViewClient = NavigationWebViewClient(Ref.BooleanRef().also { it.element = true }, this, Ref.ObjectRef<String>().also { it.element = "" })

                        webView.settings.also { settings ->
                            settings.loadWithOverviewMode = true
                            settings.useWideViewPort = true

                            // Pinch zoom stays available because built-in zoom is on.
                            settings.builtInZoomControls = true
                            // The on-screen zoom buttons are hidden.
                            settings.displayZoomControls = false

                            // JavaScript is turned on for every page in this browser.
                            settings.javaScriptEnabled = true
                        }
                    }
                }
            }
        }
    }
}
