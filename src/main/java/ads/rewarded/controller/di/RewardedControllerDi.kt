/*
 * Hands RewardedController its parts. Constructor arguments come back as given, and the factory's
 * shared sources are read through, while the other parts are built anew on every call.
 */
package ads.rewarded.controller.di

import ads.badge.AdType
import ads.badge.controller.common.AdConfigController
import ads.badge.controller.common.RetryDelays
import ads.impression.ImpressionIdHolder
import ads.interstitial.controller.analytics.InterstitialAnalytics
import ads.interstitial.controller.config.AdConfig
import ads.prebid.core.BidProvider
import ads.rewarded.controller.LanviTecProvider
import ads.rewarded.controller.RewardedAd
import ads.rewarded.controller.RewardedStateMachine
import ads.rewarded.controller.log.RewardedLog
import app.bid.core.provider.PostBidProvider
import app.core.rx.AdsComponentFactory

/**
 * What RewardedController is built from: the shared parts of the ads component and its own.
 */
internal class RewardedControllerDi(
    private val factory: AdsComponentFactory,
    private val preBidProvider: BidProvider,
    private val postBidProvider: PostBidProvider<RewardedAd>,
    private val lanviTecProvider: LanviTecProvider,
    private val config: AdConfig
) {
    /**
     * Each call returns a new object, so two calls give two unlinked instances; a caller should
     * fetch each part once and keep it.
     */
    fun adConfigController() = AdConfigController()
    fun impressionIdHolder() = ImpressionIdHolder(RewardedLog)
    fun retryDelays() = RetryDelays()
    fun preBidProvider() = preBidProvider
    fun mediator() = factory.adsProvider.mediator
    fun postBidProvider() = postBidProvider
    fun lanviTecProvider() = lanviTecProvider
    /**
     * Rewarded ads reuse the interstitial analytics, set to the rewarded ad type.
     */
    fun statsReporter() = InterstitialAnalytics(AdType.REWARDED)
    /**
     * A new machine starts at 0, idle, because its BehaviorSubject defaults to 0.
     */
    fun stateMachine() = RewardedStateMachine()
    /**
     * These four come straight from the shared factory.
     */
    fun networkMonitor() = factory.connection
    fun appState() = factory.appStateFlows
    fun activityTracker() = factory.activityState
    fun clock() = factory.clock
    fun config() = config
}
