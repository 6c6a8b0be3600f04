/*
 * Builds and sends one analytics event per call, starting each from the event helper, which adds
 * ad_type from the ad type given at construction. Nothing is held between calls: every event is
 * created and sent at once. Attempt data is turned into a JSON string by a Gson that uses
 * ControllerAttemptDataSerializer for ControllerAttemptData.
 */
package ads.interstitial.controller.analytics

import ads.ImpressionId
import ads.badge.AdType
import ads.badge.impression.ImpressionData
import ads.controller.analytics.attempt.data.ControllerAttemptData
import app.events.Event
import com.google.gson.GsonBuilder
import com.lorrafen.ads.controller.analytics.attempt.data.serializer.ControllerAttemptDataSerializer

/**
 * Analytics events of a full-screen ad controller, each tagged with its ad type.
 */
internal class InterstitialAnalytics(private val adType: AdType) {

    /**
     * The registered serializer decides the layout of the attempts JSON, replacing Gson's default
     * mapping for that type.
     */
    private val gson = GsonBuilder()
        .registerTypeAdapter(ControllerAttemptData::class.java, ControllerAttemptDataSerializer())
        .create()

    fun logShowLimited(placement: String, reason: String, delay: Long) =
        event("ad_show_limited").putString("placement", placement).putString("reason", reason)
            .putLong("delay", delay).create().send()

    fun logShowRequested(placement: String) =
        event("ad_show_request").putString("placement", placement).create().send()

    fun logShowFailed(placement: String, status: String) =
        event("ad_show_fail").putString("placement", placement).putString("status", status).create().send()

    fun logLoadStarted(id: ImpressionId) =
        event("ad_load_start").putString("impression_id", id.getId()).create().send()

    fun logAttempt(attempt: ControllerAttemptData) =
        event("ad_attempt").putString("attempts", gson.toJson(attempt)).create().send()

    /**
     * Network is sent as its string value and revenue as the impression's Double.
     */
    fun logCached(data: ImpressionData) =
        event("ad_cached").putString("impression_id", data.id.getId()).putString("network", data.network.value)
            .putString("adunit", data.adUnit).putDouble("revenue", data.revenue).create().send()

    fun logNotLoaded(id: ImpressionId) =
        event("ad_not_loaded").putString("impression_id", id.getId()).create().send()

    /**
     * Every event starts here, so each one carries ad_type before its own fields.
     */
    private fun event(name: String) = Event.EventBuilder(name).putString("ad_type", adType.value)
}
