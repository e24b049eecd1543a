package com.caltafen.beta.betabaselibrary

import android.app.Application
import android.app.DownloadManager
import android.content.Intent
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
 * The tests' part of the host for the classic edition jobs: the DownloadManager fetches each new request to its
 * destination, then broadcasts its completion.
 */
class EditionsHost(private val app: Application) {

    /** The ids of the requests delivered so far. */
    val delivered = HashSet<Long>()
    /** Articles whose requests the host holds (leaves queued) while listed. */
    val held = HashSet<String>()
    /** Articles whose download the host fails. */
    val failing = HashSet<String>()
    /** When set, the host finishes nothing. */
    var stalled = false

    private fun serve() {
        val dm = shadowOf(app.getSystemService(DownloadManager::class.java))
        for (id in 0L..200L) {
            val request = dm.getRequest(id) ?: continue
            if (stalled || !delivered.add(id)) continue
            val shadowRequest = shadowOf(request) as ShadowDownloadManager.ShadowRequest
            val target = File(shadowRequest.destination.path!!)
            if (target.nameWithoutExtension in held) { delivered.remove(id); continue }
            if (target.nameWithoutExtension in failing) {
                shadowRequest.status = DownloadManager.STATUS_FAILED
            } else {
                target.parentFile!!.mkdirs()
                URL(shadowRequest.uri.toString()).openStream().use { input -> target.outputStream().use { input.copyTo(it) } }
                shadowRequest.status = DownloadManager.STATUS_SUCCESSFUL
            }
            app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        }
    }

    /** Runs the main looper and the host until [condition] holds. */
    fun waitFor(what: String, condition: () -> Boolean) = waitFor(what, ::serve, condition)

    companion object {
        /**
         * Copies src/test/resources/editions (ed1: news a1, a2; sports b1) into [data] with each story's archive:
         * its index.html and, where [manifestOf] gives one, its manifest.json.
         */
        fun copyEditions(data: Path, manifestOf: (String) -> ByteArray? = { null }): Path {
            val source = Paths.get(EditionsHost::class.java.getResource("/editions")!!.toURI())
            Files.walk(source).forEach { p ->
                val to = data.resolve(source.relativize(p).toString())
                if (Files.isDirectory(p)) Files.createDirectories(to) else Files.copy(p, to)
            }
            for (id in listOf("a1", "a2", "b1")) writeStory(data, id, manifestOf(id))
            return data
        }

        /** Writes a story's archive for the stand-in to serve: its manifest (none when null) and an index page. */
        fun writeStory(data: Path, id: String, manifest: ByteArray?) {
            ZipOutputStream(Files.newOutputStream(Files.createDirectories(data.resolve("articles")).resolve("$id.zip"))).use { zip ->
                manifest?.let {
                    zip.putNextEntry(ZipEntry("manifest.json"))
                    zip.write(it)
                    zip.closeEntry()
                }
                zip.putNextEntry(ZipEntry("index.html"))
                zip.write("<html><body>$id</body></html>".toByteArray())
                zip.closeEntry()
            }
        }
    }
}
