// Stand-in for the Piano Composer SDK (io.piano.android.composer.Composer): asks which experience (meter, paywall
// template, ...) a page gets. The stand-in has no experiences configured: every request is answered, on the main
// thread, with a single NonSite event and no active meter, so nothing is ever shown.
package io.piano.android.composer

import android.content.Context
import android.os.Handler
import android.os.Looper
import io.piano.android.composer.listeners.EventTypeListener
import io.piano.android.composer.model.Event
import io.piano.android.composer.model.EventExecutionContext
import io.piano.android.composer.model.EventModuleParams
import io.piano.android.composer.model.ExperienceRequest
import io.piano.android.composer.model.events.EventType
import io.piano.android.composer.model.events.NonSite

class Composer private constructor(val aid: String, val endpoint: Endpoint) {

    enum class Endpoint { PRODUCTION }

    private val mainHandler = Handler(Looper.getMainLooper())

    var userToken: String? = null
        private set

    private var visitCount = 0

    /** The token of the signed-in user, sent with later requests; null for an anonymous reader. */
    fun userToken(userToken: String?): Composer = apply { this.userToken = userToken }

    /** Forgets the browser id, visits and token kept for this reader. */
    fun clearStoredData() {
        userToken = null
        visitCount = 0
    }

    fun getExperience(
        request: ExperienceRequest,
        onEventListeners: Collection<EventTypeListener<out EventType>>,
        onComposerException: (ComposerException) -> Unit
    ) {
        visitCount++
        val event: Event<EventType> = Event(
            EventModuleParams(moduleId = "", moduleName = ""),
            EventExecutionContext(experienceId = "", trackingId = "visit-$visitCount", activeMeters = emptyList()),
            NonSite
        )
        mainHandler.post {
            try {
                onEventListeners.filter { it.canProcess(event) }.forEach { listener ->
                    @Suppress("UNCHECKED_CAST")
                    (listener as EventTypeListener<EventType>).onExecuted(event)
                }
            } catch (e: RuntimeException) {
                onComposerException(ComposerException(e))
            }
        }
    }

    companion object {
        private var instance: Composer? = null

        @JvmStatic
        fun init(context: Context, aid: String, endpoint: Endpoint) {
            instance = Composer(aid, endpoint)
        }

        /** The instance of the last init(); throws until init() has run, as the library does. */
        @JvmStatic
        fun getInstance(): Composer =
            instance ?: throw IllegalStateException("Composer SDK is not initialized! Call Composer.init() first")
    }
}

class ComposerException(cause: Throwable?) : Exception(cause)
