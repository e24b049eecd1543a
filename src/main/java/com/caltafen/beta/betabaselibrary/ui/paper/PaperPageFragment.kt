/*
 * Shows one newspaper page, or a facing pair, in a WebView. It loads a single- or double-page HTML
 * template from the assets with the app files directory filled in. When loading finishes, injected
 * JavaScript pulls each page's inner HTML through the object registered as "Android", scrolls to
 * any pending story id and adjusts ad and ampersand styling. Whether page2 is null is the only
 * switch between the single and double layouts. The pending story id is read from
 * LocalUserPreferences and cleared there, so each stored id causes one scroll.
 */
package com.caltafen.beta.betabaselibrary.ui.paper

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebSettingsCompat.FORCE_DARK_OFF
import androidx.webkit.WebViewFeature
import androidx.webkit.WebViewFeature.FORCE_DARK

import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.databinding.PaperPageFragmentBinding
import com.caltafen.beta.betabaselibrary.extension.showToast
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences

import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.Scanner
import java.util.regex.Pattern

import timber.log.Timber

class PaperPageFragment : Fragment() {

    companion object {
        val PAGE_1 = "PAGE_1"
        val PAGE_2 = "PAGE_2"
        val EDITION_DATE = "EDITION_DATE"
        val PAGE_ID = "PAGE_ID"
        val CHANNEL_ID="CHANNEL_ID"
        val BEFORE_PAGE_ID = "BEFORE_PAGE_ID"
    }
    /**
     * These come from the fragment arguments; a null page2 picks single-page.html and the
     * one-argument loadPage call.
     */
    internal var page1: String? = null
    internal var page2: String? = null

    /**
     * Set in onCreateView; any member that touches it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: PaperPageFragmentBinding
    /**
     * Starts true, and showStory sets it to true again on both of its paths.
     */
    var isStoryExpanded = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // This must run before any WebView is created in the process, so it comes before inflating
        // the binding that holds paperPageWebView; it makes the WebView draw the whole document,
        // not only the visible part.
        WebView.enableSlowWholeDocumentDraw()
        viewBinding = PaperPageFragmentBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Arguments are read before the settings and the template load, because page2 decides both
        // the template and the script run in onPageFinished.
        arguments?.let {
            page1 = it.getString(PAGE_1)
            page2 = it.getString(PAGE_2)
        }

        @Suppress("WebViewFeature")
        if (WebViewFeature.isFeatureSupported(FORCE_DARK)) {
            WebSettingsCompat.setForceDark(
                viewBinding.paperPageWebView.settings,
                FORCE_DARK_OFF)
        }
        // textZoom 100 ignores the system font scale. Wide viewport, overview mode and
        // setInitialScale(1) open the page zoomed out to its full width. Pinch zoom works without
        // on-screen buttons.
        with(viewBinding.paperPageWebView.settings) {
            defaultTextEncodingName = "UTF-8"
            textZoom = 100
            javaScriptEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            builtInZoomControls = true
            setDisplayZoomControls(false)

            // File access lets the template reach content under filesDir, while file URLs still
            // may not read other files or cross-origin content.
            allowFileAccess = true
            @Suppress("DEPRECATION")
            allowFileAccessFromFileURLs = false
            @Suppress("DEPRECATION")
            allowUniversalAccessFromFileURLs = false
        }
        viewBinding.paperPageWebView?.setInitialScale(1)
        // Registered as Android before the load starts, because the script built in onPageFinished
        // calls Android.getLeftPageInnerHTML and Android.getRightPageInnerHTML.
        viewBinding.paperPageWebView?.addJavascriptInterface(
            PaperPageJsBridge(
                this,
                arguments,
                view),
            "Android")

        viewBinding.paperPageWebView.webChromeClient = PaperPageChromeClient()
        viewBinding.paperPageWebView.webViewClient  = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // Everything goes into one script string: the load call comes first, and the
                // scroll and ad rules are appended after it in order.
                var javaScriptEvaluated = if (page2 == null) {
                    "loadPage(Android.getLeftPageInnerHTML());"
                } else {
                    "loadPages(Android.getLeftPageInnerHTML(),Android.getRightPageInnerHTML());"
                }
                // A positive search-result id overwrites a non-null storyId, e.g. search id 42
                // stores "42", so the scroll targets the search hit. On either path
                // bindJavaScriptForStoryNavigation runs once and clears the stored id.
                if(LocalUserPreferences.getSharedInstance().getStoryIdfromsearchResults()>0) {
                    if(LocalUserPreferences.getSharedInstance().storyId != null &&
                        LocalUserPreferences.getSharedInstance().getStoryIdfromsearchResults()>0
                    ) {
                        LocalUserPreferences.getSharedInstance()
                            .setStoryId(LocalUserPreferences.getSharedInstance()
                                .getStoryIdfromsearchResults().toString())
                    }
                    javaScriptEvaluated+="scrollToStoryPositionById(${bindJavaScriptForStoryNavigation()});"
                }else{
                    javaScriptEvaluated+="scrollToStoryPositionById(${bindJavaScriptForStoryNavigation()});"
                }
                // Ad containers stop taking pointer events and their children take them again, so
                // taps pass through a container except where they land on its children.
                javaScriptEvaluated += "$('div.pf3Ads,div.pf3ads').css('pointer-events', 'none'); $('div.pf3Ads,div.pf3ads').children().css('pointer-events', 'all');"

                // Ad children get z-index 1005 only when the paperChannel string is "3"; with no
                // activity the value is null, equals is false and nothing is added.
                activity?.getString(R.string.paperChannel).let{
                    if(it.equals("3"))
                        javaScriptEvaluated += " $('div.pf3Ads,div.pf3ads').children().css('z-index', '1005')"
                }

                // Runs the whole script in the loaded page; the ampersand fix is then queued after
                // it through evaluateJavascript.
                view.loadUrl("javascript:$javaScriptEvaluated")
                loadBusinessRealEstateAmpersent()
            }
        }
        // The asset base URL makes relative references in the template resolve to the app assets.
        viewBinding.paperPageWebView.loadDataWithBaseURL(
            "file:///android_asset/",
            getInitialPageHTML(page2 != null)!!,
            "text/html",
            "utf-8",
            null
        )
    }

    /**
     * Returns the stored story id and clears it, so a later onPageFinished, for example after
     * reloadWebpage, does not scroll again; with no id it returns "". The id is inserted unquoted:
     * "123" gives scrollToStoryPositionById(123); and "" gives scrollToStoryPositionById();.
     */
    private fun bindJavaScriptForStoryNavigation(): String {
        var position = LocalUserPreferences.getSharedInstance().storyId
        if (position != null) {
            Timber.i("position: $position")
            LocalUserPreferences.getSharedInstance().setStoryId(null)
        }else{
            position = ""
        }
        return position
    }

    /**
     * Opens a mail chooser for a mailto link. A detached fragment returns silently, and a null
     * address, an empty address or a failed start each ends in a short toast instead of an
     * exception.
     */
    internal fun manageEmailToJumpLinks(jumpLinkEmailTo: String?) {
        val activity = this.activity ?: return

        if (jumpLinkEmailTo == null) {
            Toast.makeText(activity, "Email address is null.", Toast.LENGTH_SHORT).show()
            return
        }

        if (jumpLinkEmailTo.isNotEmpty()) {
            val mailIntent = Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse("mailto:$jumpLinkEmailTo")
            }
            try {
                startActivity(Intent.createChooser(mailIntent, "Send mail via : "))
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                Toast.makeText(activity, "No email client found.", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(activity, "An error occurred while trying to send the email.", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(activity, "Email address is empty.", Toast.LENGTH_SHORT).show()
        }
    }

    internal fun manageUrlJumpLinks(url: String) {
        val activity = this.activity ?: return

        try {
            val uri = if (url.startsWith("http://") || url.startsWith("https://")) {
                Uri.parse(url)
            } else {
                Uri.parse("http://$url")
            }

            val openInBrowserIntent = Intent(Intent.ACTION_VIEW, uri)
            activity.startActivity(openInBrowserIntent)
        } catch (_: ActivityNotFoundException) {
            activity.showToast(activity.getString(R.string.str_error_activitynotfound))
        } catch (_: Exception) {
            activity.showToast(activity.getString(R.string.str_error_activitynotfound))
        }
    }

    // Reads the page template from the assets and fills in the files directory
    private fun getInitialPageHTML(isDoublePage: Boolean): String? {

        val inputStream: InputStream?
        var sCurrentLine: String? = ""

        try {
            if (isDoublePage) {
                inputStream = activity?.assets?.open("double-page.html")
            } else {
                inputStream = activity?.assets?.open("single-page.html")
            }


            val sb = StringBuilder()
            val br = BufferedReader(InputStreamReader(inputStream, StandardCharsets.UTF_8))
            // readLine drops line terminators and none are added back, so the whole template
            // becomes one line.
            while (true) {
                sCurrentLine = br.readLine()
                if (sCurrentLine == null) break
                sb.append(sCurrentLine)
            }
            br.close()
            sCurrentLine = sb.toString()
        } catch (e: IOException) {
            // After an IOException, sCurrentLine keeps its last value; if the asset failed to open
            // it is still "", so an empty document is loaded.
            e.message?.let { Log.e("PageFragment", it) }
        }
        if(sCurrentLine != null){
            activity?.let {
                // The template is used as a format string, with filesDir as both arguments, so any
                // literal percent sign in it must be written as %% or String.format throws.
                sCurrentLine = String.format(
                    sCurrentLine!!,
                    it.filesDir,
                    it.filesDir)
            }
        }
        return sCurrentLine
    }

    @Throws(FileNotFoundException::class)
    internal fun getPageInnerHTML(path: String): String {
        // The \A delimiter matches only at the start of input, so next() returns the whole file as
        // one token. An empty file makes next() throw NoSuchElementException.
        val text = Scanner(File(path)).use { it.useDelimiter("\\A").next() }
        return sanitizeInnerHTML(text)
    }

    /**
     * Removes U+2028 characters and the exact XML prolog plus the html, head and body wrapper,
     * leaving only the body content. The header is removed only when it matches character for
     * character, with single quotes and a single \n.
     */
    private fun sanitizeInnerHTML(html: String): String {

        return html.replace("\u2028", "")
            .replace(
                "<?xml version='1.0' encoding='UTF-8'?>\n" +
                        "<html><head></head><body style='margin: 0pt;'>", "")
            .replace("</body></html>", "")
    }

    /**
     * Returns capture group 1 or "" when nothing matches. The id runs up to the first &, # or ?,
     * so a watch?v=XYZ&t=1 URL gives XYZ. For a value still wrapped in JSON quotes, the closing
     * quote is captured and the replace removes it.
     */
    fun getVideoId(videoUrl: String): String {
        val videoIdPattern = Pattern.compile("http(?:s)?:\\/\\/(?:m.)?(?:www\\.)?youtu(?:\\.be\\/|be\\.com\\/(?:watch\\?(?:feature=youtu.be\\&)?v=|v\\/|embed\\/|user\\/(?:[\\w#]+\\/)+))([^&#?\\n]+)", Pattern.CASE_INSENSITIVE)
        val matchResult = videoIdPattern.matcher(videoUrl)

        return if (matchResult.find()) matchResult.group(1).replace("\"", "") else ""
    }


    /**
     * Reloading fires onPageFinished again, which reruns the page script; by then the story id has
     * been cleared unless something stored a new one.
     */
    fun reloadWebpage() {
        viewBinding.paperPageWebView.let{
            it.reload()
        }
    }

    /**
     * Reassigns every img src to its current value so the page can fetch the images again; no
     * result callback is used.
     */
    fun reloadWebviewImages() {
        viewBinding.paperPageWebView.let{
            it.evaluateJavascript("javascript:(function() {" +
                    "  var images = document.getElementsByTagName('img');" +
                    "  for (var i = 0; i < images.length; i++) {" +
                    "    images[i].src = images[i].src;" +
                    "  }" +
                    "})()", null)
        }
    }

    /**
     * For each direct div child of .libPageFloatElement whose trimmed text is exactly "&", forces
     * line-height normal with important priority. This happens only when the parent's computed
     * font-family contains LibreBodoniBd.
     */
    private fun loadBusinessRealEstateAmpersent() {
        viewBinding.paperPageWebView.let{
            it.evaluateJavascript("javascript:(function() {\n" +
                    "\n" +
                    "    const pageFloatElements = document.querySelectorAll('.libPageFloatElement > div');\n\n" +
                    "    pageFloatElements.forEach(div => {\n" +
                    "        // Check if the text content is '&'\n" +
                    "        if (div.textContent.trim() === '&') {\n" +
                    "            // Get the parent div\n" +
                    "            const parentDiv = div.parentElement;\n" +
                    "            // Get computed styles of the parent div\n" +
                    "            const parentStyles = window.getComputedStyle(parentDiv);\n" +
                    "            // Check the font-family of the parent div\n" +
                    "            const fontFamily = parentStyles.fontFamily;\n\n" +
                    "            // Check if the fontFamily includes 'LibreBodoniBd' or 'Arial'                        \n" +
                    "            if (fontFamily.includes('LibreBodoniBd')) {                        \n" +
                    "                // Apply styles directly to the child div\n" +
                    "                div.style.setProperty('line-height', 'normal', 'important');\n" +
                    "            }\n" +
                    "        }\n" +
                    "    });\n\n" +
                    "})();", null)
        }
    }

    private fun addLinkClick() {
        viewBinding.paperPageWebView.let {
            it.evaluateJavascript("""
                (function() {
                    document.querySelectorAll('div[data-info]').forEach(function(el) {
                        try {
                            var info = JSON.parse(el.getAttribute('data-info'));
                            if (info.IsPDF === true && info.hasGallery === false && info.isAd === true) {
                                if (info.Link && info.Link.trim() !== '') {
                                    var currentZ = window.getComputedStyle(el).zIndex;
                                        if (!currentZ || currentZ === 'auto' || currentZ === '0') {
                                            el.style.zIndex = '1005';
                                        }
                                   
                                }
                            }
                        } catch (e) {
                            console.warn('Invalid JSON in data-info:', e);
                        }
                    });
                })();
            """.trimIndent(), null)
        }
    }

}
