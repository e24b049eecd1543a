// Stand-in for the Piano Composer SDK event kinds (io.piano.android.composer.model.events).
package io.piano.android.composer.model.events

sealed class EventType

object ExperienceExecute : EventType()

object UserSegment : EventType()

object ShowLogin : EventType()

class Meter(
    val state: MeterState,
    val views: Int,
    val viewsLeft: Int,
    val maxViews: Int,
    val totalViews: Int,
    val incremented: Boolean
) : EventType() {
    enum class MeterState { ACTIVE, EXPIRED }
}

/**
 * The library's ShowTemplate also carries display settings; this stub keeps only the two ids.
 */
class ShowTemplate(val templateId: String, val templateVariantId: String?) : EventType()

object ShowRecommendations : EventType()

object ShowForm : EventType()

object SetResponseVariable : EventType()

object NonSite : EventType()
