package app.events

import android.os.Bundle
import app.core.analytics.Analytics
import com.app.analytics.AnalyticsConsumer

/**
 * Interface for standard generic event
 */
interface Event {

    /**
     * Event name
     */
    val name: String

    /**
     * Unix time, milliseconds
     */
    val timestamp: Long

    /**
     * Event data
     */
    val data: Bundle

    /**
     * Check data available
     */
    fun hasData(): Boolean = data.size() > 0

    /**
     * To send event to Analytic
     */
    fun send(consumer: AnalyticsConsumer = Analytics.getInstance()) {
        // When the consumer is omitted, the default is resolved on each call.
        consumer.sendEvent(this)
    }

    companion object

    /**
     * Builder for standard [Event] with immutable structure.
     */
    class EventBuilder @JvmOverloads constructor(private val name: String, data: Bundle = Bundle()) :
        BundleEventBuilder<EventBuilder>(data) {

        /**
         * Returning itself lets the put methods chain, and create shares this bundle with the
         * event rather than copying it.
         */
        override fun build() = this

        /**
         * To create immutable [Event] after all required data added to builder
         */
        fun create(): Event = EventImpl(name, data)
    }
}
