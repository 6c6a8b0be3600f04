package com.app.analytics

import app.events.Event

/**
 * Takes the events that [Event.send] hands over.
 */
interface AnalyticsConsumer {
    fun sendEvent(event: Event)
}
