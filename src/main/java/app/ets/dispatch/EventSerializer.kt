/*
 * Builds JSON text from stored event rows with string templates, as one object or a bracketed,
 * comma-joined array; name is quoted, while timestamp and payload go in unquoted.
 */
package app.ets.dispatch

import com.app.analytics.ets.db.entity.EventDbo

internal class EventSerializer {

    fun serializeEvents(events: kotlin.collections.List<EventDbo>): String {
        val serializedEvents = events.joinToString(",") { serializeEvent(it) }
        // An empty list gives "[]".
        return "[$serializedEvents]"
    }

    fun serializeSingle(event: EventDbo): String {
        return serializeEvent(event)
    }

    private fun serializeEvent(event: EventDbo): String = with(event) {
        "{\"tname\":\"$name\",\"ttime\":$timestamp,\"payload\":$payload}"
    }
}
