/*
 * Turns ANR and crash reports into analytics events named "ad_anr" and "ad_crash", letting each
 * supplied object decorate one event builder before sending. ANR events carry the current RAM and
 * disk info from stability. Crash events instead use the snapshot saved at crash time, because the
 * crash is reported during a later run.
 */
package ads.anr

import ads.anr.memory.CrashMemoryData
import adcore.controller.info.AdInfo
import adcore.safety.info.SafetyInfo
import app.core.analytics.Analytics
import app.analytics.events.EventDecorator
import app.events.Event
import app.stability.Stability
import app.webview.WebViewInfoProvider

internal class DefaultAnrLogger(
    private val screenNameProvider: EventDecorator,
    private val webViewInfoProvider: WebViewInfoProvider,
    private val analytics: Analytics,
    private val stability: Stability
) : AnrLogger {

    override fun logAdAnr(safetyInfo: SafetyInfo?) {
        Event.EventBuilder("ad_anr")
            .apply {
                screenNameProvider.decorate(this)
                webViewInfoProvider.decorate(this)
                safetyInfo.applySafetyType(this)
                stability.ramInfo.decorate(this)
                stability.diskInfo.decorate(this)
            }
            .create().send(analytics)
    }

    override fun logCrash(
        safetyInfo: SafetyInfo?,
        crashMemoryData: CrashMemoryData?,
        bannerInfo: AdInfo?,
        interstitialInfo: AdInfo?,
        rewardedInfo: AdInfo?
    ) {
        Event.EventBuilder("ad_crash")
            .apply {
                safetyInfo.applySafetyType(this)
                webViewInfoProvider.decorate(this)
                // A missing snapshot leaves the memory fields out.
                crashMemoryData?.ramInfo?.decorate(this)
                crashMemoryData?.diskInfo?.decorate(this)
                bannerInfo?.decorate(this)
                interstitialInfo?.decorate(this)
                rewardedInfo?.decorate(this)
            }
            .create().send(analytics)
    }

    /**
     * Null safety info is written as type "no", so events still carry a type when no ad was
     * showing.
     */
    private fun SafetyInfo?.applySafetyType(builder: Event.EventBuilder) {
        if (this != null) decorate(builder) else builder.putString("type", "no")
    }
}
