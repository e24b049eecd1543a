package com.caltafen.beta.betabaselibrary.ui

import android.app.Application
import android.view.ViewGroup
import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.BetaBaseMainActivityTablet
import com.caltafen.beta.betabaselibrary.EditionsHost
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.mainController
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.startFromLauncher
import com.caltafen.beta.betabaselibrary.ui.views.CoverVideoViewTablet
import com.caltafen.beta.betabaselibrary.ui.views.EditionViewTablet
import com.caltafen.stubs.EditionsApiServer
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import java.nio.file.Files
import java.nio.file.Path

/**
 * Slide mode against the editions stand-in serving src/test/resources/editions (ed1: news a1, a2;
 * sports b1), whose stories carry the manifests of src/test/resources/slides (a1 basic, a2
 * modular; b1 none). The test plays the host's DownloadManager: each request is fetched to its
 * destination and its completion broadcast, except for [held] articles.
 */
abstract class SlideModeTestBase {

    @get:Rule
    val tmp = TemporaryFolder()

    protected lateinit var server: EditionsApiServer
    protected lateinit var app: Application
    protected lateinit var data: Path
    protected lateinit var host: EditionsHost
    /** Articles whose requests the host holds (leaves queued) while listed. */
    protected val held get() = host.held

    /** The manifest in a story's archive (a resource path), none when there is no such resource. */
    protected open fun manifestOf(id: String) = "/slides/$id.json"

    /** Changes the stand-in's data before it starts (ed1.json text in, text out). */
    protected open fun editEdition(json: String) = json

    private var started: ActivityController<BetaBaseMainActivityTablet>? = null

    @Before
    fun startServer() {
        data = EditionsHost.copyEditions(tmp.newFolder("editions").toPath()) { javaClass.getResource(manifestOf(it))?.readBytes() }
        val ed1 = data.resolve("editions/ed1.json")
        Files.writeString(ed1, editEdition(Files.readString(ed1)))
        server = EditionsApiServer(data, 18083)
        server.start()
        app = RuntimeEnvironment.getApplication()
        host = EditionsHost(app)
        BetaBaseApplication.setTraditionalMode(app, false)
        // Picasso finds its context through its provider, which a real build merges from its library's manifest.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
    }

    /** Writes a story's archive for the stand-in to serve: its manifest (none when null) and an index page. */
    protected fun story(id: String, manifest: String?) = EditionsHost.writeStory(data, id, manifest?.toByteArray())

    @After
    fun stopServer() {
        server.stop()
        // The main activity goes as a user's would: its receivers leave LocalBroadcastManager, which is one for
        // the process and would otherwise hand this test's activity and views the next test's broadcasts.
        started?.pause()?.stop()?.destroy()
    }

    protected fun waitFor(what: String, condition: () -> Boolean) = host.waitFor(what, condition)

    /** b1's cover video on its slide, and the edition view paged to it. */
    protected fun b1Cover(): Pair<EditionViewTablet, CoverVideoViewTablet> {
        val activity = startMain()
        waitFor("the slides") { activity.supportFragmentManager.fragments.any { it is BasicArticlePageFragmentTablet } }
        val editionView = activity.findViewById<ViewGroup>(R.id.editionContainer).getChildAt(0) as EditionViewTablet
        waitFor("b1's slide") {
            editionView.viewPager.currentItem = 2
            activity.supportFragmentManager.fragments.any { it is BasicArticlePageFragmentTablet && it.articleData.id == "b1" }
        }
        val slide = activity.supportFragmentManager.fragments.first { it is BasicArticlePageFragmentTablet && it.articleData.id == "b1" }
        return editionView to (slide.requireView() as ViewGroup).let { v -> (0 until v.childCount).map { v.getChildAt(it) } }.filterIsInstance<CoverVideoViewTablet>().single()
    }

    /** The main activity in slide mode, started by a returning reader from the launcher (which loads the latest edition). */
    protected fun startMain(): BetaBaseMainActivityTablet {
        LocalUserPreferences.getSharedInstance().setHasDoneOnboarding(true)
        return startFromLauncher().also { started = mainController }
    }
}
