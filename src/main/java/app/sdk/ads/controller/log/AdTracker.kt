package app.sdk.ads.controller.log

import ads.badge.impression.ImpressionData
import app.events.Event

/**
 * Reports what happens to a loaded ad: its impression (state 3) and its clicks (state 5).
 */
internal class AdTracker {
    fun track(data: ImpressionData, state: Int) {
        val name = when (state) {
            3 -> "ad_impression"
            5 -> "ad_click"
            else -> return
        }
        Event.EventBuilder(name)
            .putString("ad_type", data.adType.value)
            .putString("network", data.network.value)
            .putString("adunit", data.adUnit)
            .putString("impression_id", data.id.getId())
            .putDouble("revenue", data.revenue)
            .create()
            .send()
    }
}
