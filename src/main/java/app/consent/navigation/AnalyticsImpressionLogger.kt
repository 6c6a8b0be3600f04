/*
 * Turns each consent-screen impression callback into an analytics event. Every method starts an
 * Event.EventBuilder with its own fixed event name, lets the injected EventDecorator add its data
 * to the builder, then builds the event and sends it through Analytics. No state is kept between
 * calls, so the methods may run in any order and any number of times.
 */
package app.consent.navigation

import app.core.analytics.Analytics
import app.analytics.events.EventDecorator
import app.events.Event

class AnalyticsImpressionLogger(
    private val consentInfoProvider: EventDecorator,
    private val analytics: Analytics
) : ImpressionLogger {

    override fun logLearnMoreImpression() {
        // decorate runs on the builder before create, so whatever it adds ends up in the sent
        // event.
        Event.EventBuilder("gdpr_ads_learnmore_impression")
            .also(consentInfoProvider::decorate)
            .create()
            .send(analytics)
    }

    override fun logTermsOptionsImpression() {
        Event.EventBuilder("gdpr_terms_options_impression")
            .also(consentInfoProvider::decorate)
            .create()
            .send(analytics)
    }

    override fun logTermsImpression() {
        Event.EventBuilder("gdpr_terms_impression")
            .also(consentInfoProvider::decorate)
            .create()
            .send(analytics)
    }

    override fun logPreferencesImpression() {
        Event.EventBuilder("gdpr_ads_preferences_impression")
            .also(consentInfoProvider::decorate)
            .create()
            .send(analytics)
    }

    override fun logAdsImpression() {
        Event.EventBuilder("gdpr_ads_impression")
            .also(consentInfoProvider::decorate)
            .create()
            .send(analytics)
    }

    override fun logPartnersImpression() {
        Event.EventBuilder("gdpr_ads_partners_impression")
            .also(consentInfoProvider::decorate)
            .create()
            .send(analytics)
    }
}
