/*
 * Sends events and purchases to Firebase Analytics, cutting each parameter bundle to at most
 * MAX_PROPERTIES_COUNT entries before logging. Purchases copy the event data, then add currency
 * and value under Firebase's standard keys. No consent wait is involved, so init is signalled done
 * at construction.
 */
package app.analytics.firebase

import android.content.Context
import android.os.Bundle
import app.analytics.AnalyticsService
import app.analytics.logging.AnalyticsLogger
import app.events.Event
import app.events.EventInfo
import app.events.RevenueEvent
import com.google.firebase.analytics.FirebaseAnalytics

internal const val MAX_PROPERTIES_COUNT = 25

internal class FirebaseEventTracker(context: Context) : AnalyticsService("firebase") {

    private val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    init {
        initCompletable.onComplete()
    }

    override fun trackEvent(event: Event, eventInfo: EventInfo) {
        firebaseAnalytics.logEvent(event.name, trimParams(event.name, event.data))
    }

    override fun trackPurchase(event: RevenueEvent, eventInfo: EventInfo) {
        // Currency and value are put after putAll, so they replace any same-named keys from the
        // event data.
        val data = Bundle().apply {
            putAll(event.data)
            putString(FirebaseAnalytics.Param.CURRENCY, event.currency)
            putDouble(FirebaseAnalytics.Param.VALUE, event.revenue)
        }
        firebaseAnalytics.logEvent(event.name, trimParams(event.name, data))
    }

    private fun trimParams(eventName: String, data: Bundle): Bundle {
        if (data.size() <= MAX_PROPERTIES_COUNT) return data

        // Keep only the first MAX_PROPERTIES_COUNT params
        val trimmedData = Bundle()
        // The kept keys are the first MAX_PROPERTIES_COUNT in the key set's iteration order; with
        // 30 params, 25 are kept and 5 dropped.
        data.keySet().forEachIndexed { index, key ->
            if (index < MAX_PROPERTIES_COUNT) {
                // Types without a case, such as Int or nested bundles, are stored as their string
                // form, and a null value stays null.
                when (val value = data[key]) {
                    is String -> trimmedData.putString(key, value)
                    is Double -> trimmedData.putDouble(key, value)
                    is Float -> trimmedData.putFloat(key, value)
                    is Boolean -> trimmedData.putBoolean(key, value)
                    is Long -> trimmedData.putLong(key, value)
                    is Short -> trimmedData.putShort(key, value)
                    else -> trimmedData.putString(key, value?.toString())
                }
            }
        }

        // Logs only when trimming happened, since smaller bundles returned early above.
        AnalyticsLogger.warning("[Firebase] Event $eventName contains ${data.size()} params, trimming to $MAX_PROPERTIES_COUNT: $trimmedData")

        return trimmedData
    }
}
