/*
 * Base of one analytics backend that Analytics feeds with plain and revenue events.
 */
package app.analytics

import app.events.Event
import app.events.EventInfo
import app.events.RevenueEvent
import io.reactivex.subjects.CompletableSubject

/**
 * One analytics backend. Events reach it once [initCompletable] completes.
 */
abstract class AnalyticsService(val name: String) {

    /**
     * Events sent after completion run at once; if it errors instead, Analytics drops them.
     */
    val initCompletable: CompletableSubject = CompletableSubject.create()

    abstract fun trackEvent(event: Event, eventInfo: EventInfo)

    abstract fun trackPurchase(event: RevenueEvent, eventInfo: EventInfo)
}
