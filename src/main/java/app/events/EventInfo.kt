package app.events

import com.app.utils.notBlank

/**
 * CustomEvent exposes these flags by delegating to an instance of this interface, and services are
 * matched exactly.
 */
interface EventInfo {

    /**
     *  Set of additional services the event is addressed to.
     */
    val services: Set<String>

    /**
     *  Provides adjust token, if it's required to be sent in addition to event.
     */
    val adjustToken: String?

    fun hasAdjustToken() = adjustToken.notBlank()

    /**
     * If set to true event is marked as a GDPR event
     */
    val gdprEvent: Boolean

    /**
     *  If set to true event should be marked as 'aggregate'.
     */
    val aggregate: Boolean

    /**
     *  If set to true event should be sent immediately.
     */
    val immediate: Boolean
}
