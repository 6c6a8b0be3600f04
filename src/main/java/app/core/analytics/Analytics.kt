package app.core.analytics

import android.content.Context
import app.analytics.AnalyticsService
import app.analytics.facebook.FacebookAnalytics
import app.analytics.firebase.FirebaseEventTracker
import app.consent.ConsentFactory
import app.events.Event
import app.events.EventInfo
import app.events.EventInfoImpl
import app.events.RevenueEvent
import app.utils.SingletonHolder
import com.app.analytics.AnalyticsConsumer
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * The analytics hub: user properties go to Firebase, each event to every tracker once that
 * tracker is ready.
 */
class Analytics private constructor(context: Context) : AnalyticsConsumer {

    private val firebaseAnalytics = FirebaseAnalytics.getInstance(context)

    /**
     * Built on the first event: the consent that Facebook waits on reaches back to this hub.
     */
    private val services: List<AnalyticsService> by lazy {
        listOf(FirebaseEventTracker(context), FacebookAnalytics(context, ConsentFactory.create()))
    }

    fun setProperty(key: String, value: Any?) {
        firebaseAnalytics.setUserProperty(key, value?.toString())
    }

    /** Firebase clears a user property that is set to null. */
    fun removeProperty(key: String) {
        firebaseAnalytics.setUserProperty(key, null)
    }

    override fun sendEvent(event: Event) {
        val info = event as? EventInfo ?: EventInfoImpl(emptySet(), null, false, false, false)
        services.forEach { service ->
            service.initCompletable.subscribe(
                {
                    if (event is RevenueEvent) service.trackPurchase(event, info)
                    else service.trackEvent(event, info)
                },
                { }
            )
        }
    }

    companion object : SingletonHolder<Analytics, Context>(::Analytics) {

        @JvmStatic
        override fun getInstance(): Analytics = super.getInstance()
    }
}
