// Stand-in for the Piano Composer SDK (io.piano.android.composer.model.ExperienceRequest): what a page asks Composer.
package io.piano.android.composer.model

class ExperienceRequest private constructor(
    val tags: List<String>,
    val isDebug: Boolean,
    val customVariables: Map<String, List<String>>
) {
    /**
     * The library's Builder also takes the page url, referrer and content details; this stub keeps
     * only tags, debug and custom variables.
     */
    class Builder {
        private val tags = mutableListOf<String>()
        private var debug = false
        private val customVariables = mutableMapOf<String, List<String>>()

        fun tag(tag: String): Builder = apply { tags.add(tag) }

        fun debug(debug: Boolean): Builder = apply { this.debug = debug }

        fun customVariables(customVariables: Map<String, List<String>>): Builder =
            apply { this.customVariables.putAll(customVariables) }

        fun build(): ExperienceRequest = ExperienceRequest(tags.toList(), debug, customVariables.toMap())
    }
}
