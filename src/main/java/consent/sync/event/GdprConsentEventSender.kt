/*
 * Sends the "gdpr_consent_sent" event to analytics after the EventDecorator adds its fields to the
 * builder, so those fields are in the created event.
 */
package consent.sync.event

import app.analytics.Analytics2
import app.analytics.events.EventDecorator
import app.events.Event

class GdprConsentEventSender(val analytics: Analytics2, val consentInfoProvider: EventDecorator): ConsentEventSender {
    override fun send() {
        Event.EventBuilder("gdpr_consent_sent")
            .apply { consentInfoProvider.decorate(this) }
            .create()
            .send(analytics)
    }

}
