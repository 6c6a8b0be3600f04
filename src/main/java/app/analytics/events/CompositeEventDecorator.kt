/*
 * Applies each decorator in the set to the same builder, in the set's iteration order.
 */
package app.analytics.events

import app.events.Event

internal class CompositeEventDecorator(
    val providers: Set<EventDecorator>
) : EventDecorator {

    override fun decorate(eventBuilder: Event.EventBuilder) {
        providers.forEach {
            it.decorate(eventBuilder)
        }
    }
}
