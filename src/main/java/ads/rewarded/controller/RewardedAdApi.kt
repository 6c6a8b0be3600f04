/*
 * Contract of a rewarded ad controller, with streams of state, revenue and impressions, and
 * per-placement show and availability.
 */
package ads.rewarded.controller

import ads.badge.controller.analytics.AdControllerLoadStateInfo
import ads.badge.impression.ImpressionData
import ads.interstitial.controller.config.AdConfig
import app.ixnerio.Option
import io.reactivex.Observable

internal interface RewardedAdApi {
    val stateStream: Observable<Int>
    val revenueStream: Observable<Double>
    /**
     * Option lets the stream carry "no impression", since RxJava 2 streams cannot emit null.
     */
    val impressionStream: Observable<Option<ImpressionData>>
    fun isAvailable(placement: String): Boolean
    fun getCurrentAd(): ImpressionData?
    fun show(placement: String): Boolean
    fun enable()
    fun disable()
    fun updateConfig(newValue: AdConfig)
    fun getEventStream(): Observable<AdControllerLoadStateInfo>
}
