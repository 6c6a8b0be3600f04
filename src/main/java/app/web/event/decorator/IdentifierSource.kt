package app.web.event.decorator

import app.analytics.events.EventDecorator
import app.events.Event
import app.identification.Identification
import app.web.ConnectionManager

/**
 * Puts the app's ids into the params it decorates; an id that can't be had is left out.
 */
class IdentifierSource(private val connectionManager: ConnectionManager) : EventDecorator {

    override fun decorate(eventBuilder: Event.EventBuilder) {
        val identification = Identification.getInstance()
        identification.installationId.onErrorReturnItem("").blockingGet()
            .takeIf { it.isNotEmpty() }?.let { eventBuilder.putString("installation_id", it) }
        identification.adid.onErrorReturnItem("").blockingGet()
            .takeIf { it.isNotEmpty() }?.let { eventBuilder.putString("adid", it) }
    }
}
