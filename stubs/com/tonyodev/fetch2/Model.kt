// Stand-in for the Fetch2 download manager (com.tonyodev.fetch2): requests, downloads, their state and errors.
package com.tonyodev.fetch2

enum class Priority(val value: Int) { LOW(-1), NORMAL(0), HIGH(1) }

enum class NetworkType { ALL, WIFI_ONLY }

enum class Status { NONE, ADDED, QUEUED, DOWNLOADING, PAUSED, COMPLETED, CANCELLED, FAILED, REMOVED, DELETED }

/** A file to fetch from url into file (a path). */
open class Request(val url: String, val file: String) {
    val id: Int = 31 * url.hashCode() + file.hashCode()
    var priority: Priority = Priority.NORMAL
    var networkType: NetworkType = NetworkType.ALL
    val headers: MutableMap<String, String> = mutableMapOf()

    fun addHeader(key: String, value: String) {
        headers[key] = value
    }
}

/** The state of one download at the moment a listener is told about it. */
interface Download {
    val id: Int
    val url: String
    val file: String
    val status: Status
    val error: Error
    val downloaded: Long
    /** Size in bytes, or -1 while unknown. */
    val total: Long
    /** Percent done, or -1 while the size is unknown. */
    val progress: Int
    val request: Request
}

/** The answer of the server to a request that failed, with its body. */
data class HttpResponse(val code: Int, val isSuccessful: Boolean, val errorResponse: String?)

/** Why a download failed; NONE while it has not. */
data class Error(val name: String, val httpResponse: HttpResponse? = null, val throwable: Throwable? = null) {
    companion object {
        @JvmField
        val NONE = Error("NONE")
    }
}
