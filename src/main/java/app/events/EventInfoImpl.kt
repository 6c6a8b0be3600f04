package app.events

/**
 * Default interface implementation for [EventInfo].
 *
 */
data class EventInfoImpl(
    override val services: Set<String>,
    override val adjustToken: String?,
    override val gdprEvent: Boolean,
    override val aggregate: Boolean,
    override val immediate: Boolean
) : EventInfo
