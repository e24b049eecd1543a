// Stand-in for the Piano ID SDK (io.piano.android.id): entry point of the sign-in service. It keeps one client; the
// client signs nobody in.
package io.piano.android.id

class PianoId private constructor() {
    companion object {
        private var client: PianoIdClient? = null

        /** Creates the shared client for this endpoint and application id, replacing any earlier one. */
        @JvmStatic
        fun init(endpoint: String, aid: String): PianoIdClient =
            PianoIdClient(endpoint, aid).also { client = it }

        /** The client of the last init(); throws until init() has run, as the library does. */
        @JvmStatic
        fun getInstance(): PianoIdClient =
            client ?: throw IllegalStateException("Piano ID SDK is not initialized! Call PianoId.init() first")
    }
}
