/*
 * Forwards events and purchases to the Facebook app events logger, setting the SDK up only after
 * consent. Construction subscribes to the consent stream; its first true value turns on auto-init
 * and auto-logging, fully initializes the SDK and completes the inherited init signal.
 */
package app.analytics.facebook

import android.content.Context
import app.analytics.AnalyticsService
import app.events.Event
import app.events.EventInfo
import app.events.RevenueEvent
import app.consent.ConsentProvider
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import io.reactivex.rxkotlin.subscribeBy
import java.math.BigDecimal
import java.util.Currency

internal class FacebookAnalytics(context: Context, consent: ConsentProvider) :
    AnalyticsService("facebook") {

    private val logger: AppEventsLogger by lazy {
        AppEventsLogger.newLogger(context)
    }

    init {
        // If the stream ends or fails before any true value, firstOrError errors and the init
        // signal fails instead.
        consent.consentObservable
            .filter { it }
            .firstOrError()
            .subscribeBy(
                onError = { initCompletable.onError(it) },
                onSuccess = {
                    FacebookSdk.setAutoInitEnabled(true)
                    FacebookSdk.setAutoLogAppEventsEnabled(true)
                    FacebookSdk.fullyInitialize()
                    initCompletable.onComplete()
                }
            )
    }

    override fun trackEvent(event: Event, eventInfo: EventInfo) {
        logger.logEvent(event.name, event.data)
    }

    override fun trackPurchase(event: RevenueEvent, eventInfo: EventInfo) {
        // Currency.getInstance throws IllegalArgumentException for a code that is not a known ISO
        // 4217 currency.
        logger.logPurchase(BigDecimal.valueOf(event.revenue), Currency.getInstance(event.currency))
    }
}
