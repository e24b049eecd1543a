// Stand-in for the Piano Composer SDK listeners (io.piano.android.composer.listeners): one listener type per kind of
// Composer event, each taking only the events of its kind.
package io.piano.android.composer.listeners

import io.piano.android.composer.model.Event
import io.piano.android.composer.model.events.EventType
import io.piano.android.composer.model.events.ExperienceExecute
import io.piano.android.composer.model.events.Meter
import io.piano.android.composer.model.events.NonSite
import io.piano.android.composer.model.events.SetResponseVariable
import io.piano.android.composer.model.events.ShowForm
import io.piano.android.composer.model.events.ShowLogin
import io.piano.android.composer.model.events.ShowRecommendations
import io.piano.android.composer.model.events.ShowTemplate
import io.piano.android.composer.model.events.UserSegment

interface EventTypeListener<T : EventType> {
    fun onExecuted(event: Event<T>)

    fun canProcess(event: Event<*>): Boolean
}

fun interface ExperienceExecuteListener : EventTypeListener<ExperienceExecute> {
    override fun canProcess(event: Event<*>): Boolean = event.eventData is ExperienceExecute
}

fun interface UserSegmentListener : EventTypeListener<UserSegment> {
    override fun canProcess(event: Event<*>): Boolean = event.eventData is UserSegment
}

fun interface ShowLoginListener : EventTypeListener<ShowLogin> {
    override fun canProcess(event: Event<*>): Boolean = event.eventData is ShowLogin
}

fun interface MeterListener : EventTypeListener<Meter> {
    override fun canProcess(event: Event<*>): Boolean = event.eventData is Meter
}

fun interface ShowTemplateListener : EventTypeListener<ShowTemplate> {
    override fun canProcess(event: Event<*>): Boolean = event.eventData is ShowTemplate
}

fun interface ShowRecommendationsListener : EventTypeListener<ShowRecommendations> {
    override fun canProcess(event: Event<*>): Boolean = event.eventData is ShowRecommendations
}

fun interface ShowFormListener : EventTypeListener<ShowForm> {
    override fun canProcess(event: Event<*>): Boolean = event.eventData is ShowForm
}

fun interface SetResponseVariableListener : EventTypeListener<SetResponseVariable> {
    override fun canProcess(event: Event<*>): Boolean = event.eventData is SetResponseVariable
}

fun interface NonSiteListener : EventTypeListener<NonSite> {
    override fun canProcess(event: Event<*>): Boolean = event.eventData is NonSite
}
