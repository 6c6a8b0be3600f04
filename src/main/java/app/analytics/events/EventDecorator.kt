/*
 * Declares one hook that works on an event builder by side effect.
 */
package app.analytics.events

import app.events.Event

interface EventDecorator {
    fun decorate(eventBuilder: Event.EventBuilder)
}
