/*
 * Sends two fixed events without parameters to the given analytics consumer, one when config
 * disables ads and one when ads init fails.
 */
package ads.badge

import com.app.analytics.AnalyticsConsumer
import app.events.Event

internal class AdsModuleReporter(private val analytics: AnalyticsConsumer) {

    fun reportAdModuleDisabled() {
        Event.EventBuilder(name = "ad_module_disabled")
            .create()
            .send(analytics)
    }

    fun reportAdModuleInitFailed() {
        Event.EventBuilder(name = "ad_module_init_failed")
            .create()
            .send(analytics)
    }
}
