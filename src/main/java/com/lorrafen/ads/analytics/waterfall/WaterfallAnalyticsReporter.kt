/*
 * Sends one analytics event per reported waterfall, tagged with the impression and the ad type and
 * carrying the waterfall's attempts as a JSON string.
 */
package com.lorrafen.ads.analytics.waterfall

import ads.badge.AdType
import app.sdk.ads.analytics.ImpressionId
import app.sdk.analytics.Analytics2
import app.events.Event
import app.sdk.waterfall.WaterfallData

/** Waterfall analytics based reporter. */
internal class WaterfallAnalyticsReporter(
    private val adType: AdType,
    private val analytics: Analytics2
) : WaterfallReporter {

    override fun report(impressionId: ImpressionId, waterfallData: WaterfallData) {
        Event.Builder("ad_attempt_waterfall").apply {
            // The impression id writes its own params into the builder before the other params are
            // added.
            impressionId.appendTo(this)
            param("ad_type", adType)
            param("waterfall", WaterfallSerializer.toJson(waterfallData))
        }.build().send(analytics)
    }
}
