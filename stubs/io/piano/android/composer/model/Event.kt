// Stand-in for the Piano Composer SDK event model (io.piano.android.composer.model): an event, the module that sent
// it and the context of the experience run.
package io.piano.android.composer.model

import io.piano.android.composer.model.events.EventType

data class Event<T : EventType>(
    val eventModuleParams: EventModuleParams,
    val eventExecutionContext: EventExecutionContext,
    val eventData: T
)

data class EventModuleParams(val moduleId: String, val moduleName: String)

data class EventExecutionContext(
    val experienceId: String,
    val trackingId: String,
    val activeMeters: List<ActiveMeter>?
)

data class ActiveMeter(
    val meterName: String,
    val views: Int,
    val viewsLeft: Int,
    val maxViews: Int,
    val totalViews: Int
)
