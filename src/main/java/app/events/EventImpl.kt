package app.events

import android.os.Bundle

/**
 * Implementation of standard event.
 *
 * @param name      event name
 * @param data      event data
 */
internal data class EventImpl(
    override val name: String,
    override val data: Bundle
) : Event {
    /**
     * Milliseconds
     */
    override val timestamp = System.currentTimeMillis()
}
