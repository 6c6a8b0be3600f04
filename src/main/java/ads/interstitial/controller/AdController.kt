/*
 * Contract of a full-screen ad controller. It exposes load state, impressions and revenue as
 * streams, plus the current impression, config updates, and show, availability and enable calls
 * keyed by placement.
 */
package ads.interstitial.controller

import ads.badge.controller.analytics.AdControllerLoadStateInfo
import ads.badge.impression.ImpressionData
import ads.interstitial.controller.config.AdConfig
import app.ixnerio.Option
import io.reactivex.Observable

internal interface AdController {
    val loadStateStream: Observable<AdControllerLoadStateInfo>
    val impressionStream: Observable<Option<ImpressionData>>
    val revenueStream: Observable<Double>
    fun getCurrentImpression(): ImpressionData?
    fun getStateChanges(): Observable<Int>
    fun getAdConfig(): AdConfig
    fun updateConfig(config: AdConfig)
    fun show(placement: String): Boolean
    fun isAvailable(placement: String): Boolean
    fun enable()
    fun disable()
}
