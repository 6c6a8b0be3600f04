/*
 * Pairs a plain event with delivery settings by delegating Event and EventInfo to two wrapped
 * objects. The nested builder collects bundle data, services, the adjust token and the GDPR,
 * aggregate and immediate flags. Its create() wraps them in an EventImpl, which takes its
 * timestamp at that moment, and an EventInfoImpl.
 */
package app.events

import android.os.Bundle
import com.app.analytics.AnalyticsConsumer

/**
 * Class defines an independent CustomEvent for the app.
 */
data class CustomEvent(
    val event: Event,
    val eventInfo: EventInfo
) : Event by event, EventInfo by eventInfo {

    // Default implementations run on this custom event, not on the wrapped one
    override fun hasData(): Boolean = super<Event>.hasData()

    /**
     * The consumer therefore receives this CustomEvent, with its EventInfo, instead of the inner
     * event.
     */
    override fun send(consumer: AnalyticsConsumer) = super<Event>.send(consumer)

    /**
     * A null argument returns false, since services holds only non-null strings.
     */
    fun containsService(service: String?) = services.contains(service)

    class CustomEventBuilder(
        private val name: String,
        data: Bundle = Bundle(),
        val services: MutableSet<String> = mutableSetOf(),
        var adjustToken: String? = null,
        var gdprEvent: Boolean = false,
        var aggregate: Boolean = false,
        var immediate: Boolean = false
    ) : BundleEventBuilder<CustomEventBuilder>(data) {

        fun setAdjustToken(adjustToken: String?): CustomEventBuilder = apply {
            this.adjustToken = adjustToken
        }

        fun addService(service: String): CustomEventBuilder = apply {
            addServices(service)
        }

        fun addServices(vararg services: String): CustomEventBuilder = apply {
            this.services.addAll(services)
        }

        // Returning the builder itself lets the inherited put methods chain on CustomEventBuilder.
        override fun build() = this

        // The builder's own services set and bundle are passed, not copies, and each call gets a
        // fresh timestamp.
        fun create(): CustomEvent = CustomEvent(
            EventImpl(name, data),
            EventInfoImpl(services, adjustToken, gdprEvent, aggregate, immediate)
        )
    }

    companion object
}
