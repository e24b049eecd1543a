package com.caltafen.beta.betabaselibrary.ui

import android.app.Application
import android.app.DownloadManager
import android.content.Intent
import android.os.Looper
import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.BetaBaseMainActivityTablet
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.stubs.EditionsApiServer
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDownloadManager
import java.io.File
import java.net.URL
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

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
    private val delivered = HashSet<Long>()
    /** Articles whose requests the host holds (leaves queued) while listed. */
    protected val held = HashSet<String>()

    /** The manifest in a story's archive (a resource path), none when there is no such resource. */
    protected open fun manifestOf(id: String) = "/slides/$id.json"

    /** Changes the stand-in's data before it starts (ed1.json text in, text out). */
    protected open fun editEdition(json: String) = json

    @Before
    fun startServer() {
        data = tmp.newFolder("editions").toPath()
        val source = Paths.get(javaClass.getResource("/editions")!!.toURI())
        Files.walk(source).forEach { p ->
            val to = data.resolve(source.relativize(p).toString())
            if (Files.isDirectory(p)) Files.createDirectories(to) else Files.copy(p, to)
        }
        val ed1 = data.resolve("editions/ed1.json")
        Files.writeString(ed1, editEdition(Files.readString(ed1)))
        for (id in listOf("a1", "a2", "b1")) story(id, javaClass.getResource(manifestOf(id))?.readText())
        server = EditionsApiServer(data, 18083)
        server.start()
        app = RuntimeEnvironment.getApplication()
        BetaBaseApplication.setTraditionalMode(app, false)
        // Picasso finds its context through its provider, which a real build merges from its library's manifest.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
    }

    /** Writes a story's archive for the stand-in to serve: its manifest (none when null) and an index page. */
    protected fun story(id: String, manifest: String?) {
        ZipOutputStream(Files.newOutputStream(Files.createDirectories(data.resolve("articles")).resolve("$id.zip"))).use { zip ->
            manifest?.let {
                zip.putNextEntry(ZipEntry("manifest.json"))
                zip.write(it.toByteArray())
                zip.closeEntry()
            }
            zip.putNextEntry(ZipEntry("index.html"))
            zip.write("<html><body>$id</body></html>".toByteArray())
            zip.closeEntry()
        }
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** The host's part: each new request is fetched to its destination, then its completion is broadcast. */
    private fun host() {
        val dm = shadowOf(app.getSystemService(DownloadManager::class.java))
        for (id in 0L..200L) {
            val request = dm.getRequest(id) ?: continue
            if (!delivered.add(id)) continue
            val shadowRequest = shadowOf(request) as ShadowDownloadManager.ShadowRequest
            if (File(shadowRequest.destination.path!!).nameWithoutExtension in held) { delivered.remove(id); continue }
            val target = File(shadowRequest.destination.path!!)
            target.parentFile!!.mkdirs()
            URL(shadowRequest.uri.toString()).openStream().use { input -> target.outputStream().use { input.copyTo(it) } }
            shadowRequest.status = DownloadManager.STATUS_SUCCESSFUL
            app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        }
    }

    protected fun waitFor(what: String, condition: () -> Boolean) {
        for (i in 0 until 1200) {
            shadowOf(Looper.getMainLooper()).idle()
            host()
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** The main activity in slide mode, opening the latest edition as the app's start does. */
    protected fun startMain(): BetaBaseMainActivityTablet {
        LocalUserPreferences.getSharedInstance().setHasDoneOnboarding(true)
        val activity = Robolectric.buildActivity(BetaBaseMainActivityTablet::class.java).setup().get()
        BetaBaseApplication.openEdition(activity, null, null, "test")
        return activity
    }
}
