// Stand-in for the Fetch2 download manager: the working part of com.tonyodev.fetch2.Fetch (downloads with OkHttp).
package com.tonyodev.fetch2

import android.os.Handler
import android.os.Looper
import com.tonyodev.fetch2core.DownloadBlock
import okhttp3.Call
import okhttp3.Request as HttpRequest
import java.io.File
import java.io.IOException
import java.io.InterruptedIOException
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

internal class FetchImpl(private val configuration: FetchConfiguration) : Fetch {

    private val mainHandler = Handler(Looper.getMainLooper())
    private val listeners = CopyOnWriteArraySet<FetchListener>()
    private val sequence = AtomicLong()
    private val active = mutableMapOf<Long, DownloadTask>()
    private val executor = ThreadPoolExecutor(
        configuration.concurrentLimit, configuration.concurrentLimit, 30L, TimeUnit.SECONDS,
        PriorityBlockingQueue<Runnable>()
    ).apply { allowCoreThreadTimeOut(true) }

    @Volatile
    override var isClosed: Boolean = false
        private set

    override fun addListener(listener: FetchListener): Fetch = apply { listeners.add(listener) }

    override fun removeListener(listener: FetchListener): Fetch = apply { listeners.remove(listener) }

    override fun enqueue(request: Request): Fetch = apply {
        check(!isClosed) { "This Fetch instance is closed" }
        val task = DownloadTask(sequence.incrementAndGet(), request)
        synchronized(active) { active[task.sequenceNumber] = task }
        notify(task.snapshot(Status.ADDED)) { listener, download -> listener.onAdded(download) }
        task.status = Status.QUEUED
        notify(task.snapshot()) { listener, download -> listener.onQueued(download, false) }
        executor.execute(task)
    }

    override fun cancelAll(): Fetch = apply {
        val tasks = synchronized(active) { active.values.toList() }
        tasks.forEach { it.cancel() }
    }

    override fun close() {
        if (isClosed) return
        cancelAll()
        isClosed = true
        executor.shutdown()
    }

    private fun notify(download: Download, event: (FetchListener, Download) -> Unit) {
        mainHandler.post { listeners.forEach { event(it, download) } }
    }

    private fun finished(task: DownloadTask) {
        synchronized(active) { active.remove(task.sequenceNumber) }
    }

    private inner class DownloadTask(val sequenceNumber: Long, val request: Request) : Runnable, Comparable<DownloadTask> {
        @Volatile
        var status: Status = Status.ADDED
        @Volatile
        private var call: Call? = null
        private var downloaded = 0L
        private var total = -1L
        private var error: Error = Error.NONE
        // Set once the target file is opened for writing (which empties it): only then is a file
        // left by a cancelled or failed download this download's partial one.
        @Volatile
        private var wroteFile = false

        /** Higher priority first, then first come first served. */
        override fun compareTo(other: DownloadTask): Int =
            if (request.priority != other.request.priority) other.request.priority.value - request.priority.value
            else sequenceNumber.compareTo(other.sequenceNumber)

        fun snapshot(status: Status = this.status): Download = DownloadInfo(
            id = request.id,
            url = request.url,
            file = request.file,
            status = status,
            error = error,
            downloaded = downloaded,
            total = total,
            progress = when {
                status == Status.COMPLETED -> 100
                total > 0L -> (downloaded * 100 / total).toInt()
                else -> -1
            },
            request = request
        )

        private fun block(): DownloadBlock = Block(request.id, 0, 0L, maxOf(total, downloaded), downloaded)

        fun cancel() {
            synchronized(this) {
                if (status != Status.QUEUED && status != Status.DOWNLOADING && status != Status.ADDED) return
                status = Status.CANCELLED
            }
            call?.cancel()
            executor.remove(this)
            if (wroteFile) File(request.file).delete()
            finished(this)
            notify(snapshot()) { listener, download -> listener.onCancelled(download) }
        }

        override fun run() {
            synchronized(this) {
                if (status != Status.QUEUED) return
                status = Status.DOWNLOADING
            }
            try {
                download()
            } catch (e: IOException) {
                if (status == Status.CANCELLED) return
                fail(Error(if (e is InterruptedIOException) "CONNECTION_TIMED_OUT" else "UNKNOWN_IO_ERROR", null, e), e)
            } catch (e: RuntimeException) {
                if (status == Status.CANCELLED) return
                fail(Error("UNKNOWN", null, e), e)
            }
        }

        private fun download() {
            val httpRequest = HttpRequest.Builder().url(request.url).apply {
                request.headers.forEach { (key, value) -> header(key, value) }
            }.build()
            val newCall = configuration.httpClient.newCall(httpRequest)
            call = newCall
            if (status == Status.CANCELLED) return
            newCall.execute().use { response ->
                if (!response.isSuccessful) {
                    val body = response.body?.string()
                    fail(Error("REQUEST_NOT_SUCCESSFUL", HttpResponse(response.code, false, body)), null)
                    return
                }
                val body = response.body ?: throw IOException("Empty response body")
                total = body.contentLength()
                val blocks = listOf(block())
                notify(snapshot()) { listener, download -> listener.onStarted(download, blocks, 1) }

                val target = File(request.file)
                target.parentFile?.mkdirs()
                val started = System.currentTimeMillis()
                var lastReport = started
                wroteFile = true
                body.byteStream().use { input ->
                    target.outputStream().use { output ->
                        val buffer = ByteArray(DEFAULT_BUFFER_SIZE * 2)
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            if (status == Status.CANCELLED) return
                            output.write(buffer, 0, read)
                            downloaded += read
                            val now = System.currentTimeMillis()
                            if (now - lastReport >= configuration.progressReportingIntervalMillis) {
                                lastReport = now
                                reportProgress(now - started)
                            }
                        }
                    }
                }
                if (status == Status.CANCELLED) return
                if (total < 0L) total = downloaded
                reportProgress(System.currentTimeMillis() - started)
                synchronized(this) {
                    if (status == Status.CANCELLED) return
                    status = Status.COMPLETED
                }
                finished(this)
                notify(snapshot()) { listener, download -> listener.onCompleted(download) }
            }
        }

        private fun reportProgress(elapsedMillis: Long) {
            val bytesPerSecond = if (elapsedMillis > 0L) downloaded * 1000L / elapsedMillis else 0L
            val eta = if (total > 0L && bytesPerSecond > 0L) (total - downloaded) * 1000L / bytesPerSecond else -1L
            val download = snapshot()
            val currentBlock = block()
            notify(download) { listener, d -> listener.onDownloadBlockUpdated(d, currentBlock, 1) }
            notify(download) { listener, d -> listener.onProgress(d, eta, bytesPerSecond) }
        }

        private fun fail(failure: Error, throwable: Throwable?) {
            synchronized(this) {
                if (status == Status.CANCELLED) return
                status = Status.FAILED
            }
            error = failure
            if (wroteFile) File(request.file).delete()
            finished(this)
            notify(snapshot()) { listener, download -> listener.onError(download, failure, throwable) }
        }
    }

    private data class DownloadInfo(
        override val id: Int,
        override val url: String,
        override val file: String,
        override val status: Status,
        override val error: Error,
        override val downloaded: Long,
        override val total: Long,
        override val progress: Int,
        override val request: Request
    ) : Download

    private data class Block(
        override val downloadId: Int,
        override val blockPosition: Int,
        override val startByte: Long,
        override val endByte: Long,
        override val downloadedBytes: Long
    ) : DownloadBlock
}
