// Stand-in for the Fetch2 download manager (com.tonyodev.fetch2.Fetch): queues downloads and tells the registered
// listeners about them. A small working replacement: each request is really downloaded with OkHttp and written to its
// file, higher priority first, a configured number at a time.
package com.tonyodev.fetch2

interface Fetch {
    /** Listens to every download of this instance from now on; the calls come on the main thread. */
    fun addListener(listener: FetchListener): Fetch

    fun removeListener(listener: FetchListener): Fetch

    /** Adds the request to the queue; it starts when a slot is free. */
    fun enqueue(request: Request): Fetch

    /** Stops every queued and running download; each is reported cancelled and its partial file removed. */
    fun cancelAll(): Fetch

    /** Cancels everything and refuses further requests. */
    fun close()

    val isClosed: Boolean

    companion object Impl {
        @JvmStatic
        fun getInstance(fetchConfiguration: FetchConfiguration): Fetch = FetchImpl(fetchConfiguration)
    }
}
