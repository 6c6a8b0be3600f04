/*
 * Supplies the controller's parts. Shared parts come from the AdsComponentFactory: the clock, the
 * connection, app and activity state, the mediator, and the show-time tracker and level attempt
 * counter from its ads settings. The remaining parts are built anew on each call, so calling
 * retryDelays twice gives two separate counters. The PreBid and PostBid providers and the config
 * are the ones passed in.
 */
package ads.interstitial.controller.di

import ads.badge.AdType
import ads.badge.controller.common.AdConfigController
import ads.badge.controller.common.RetryDelays
import ads.impression.ImpressionIdHolder
import ads.interstitial.controller.AdStateTracker
import ads.interstitial.controller.InterstitialAd
import ads.interstitial.controller.InterstitialSettings
import ads.interstitial.controller.analytics.InterstitialAnalytics
import ads.interstitial.controller.config.AdConfig
import ads.interstitial.controller.log.AdLog
import ads.prebid.core.BidProvider
import app.bid.core.provider.PostBidProvider
import app.core.rx.AdsComponentFactory

/**
 * What InterstitialAdController is built from: the shared parts of the ads component and its own.
 */
internal class InterstitialDi(
    private val factory: AdsComponentFactory,
    private val preBidProvider: BidProvider,
    private val postBidProvider: PostBidProvider<InterstitialAd>,
    private val adConfig: AdConfig
) {
    /**
     * New on every call, with both flags false until set.
     */
    fun adConfigController() = AdConfigController()
    fun impressionIdHolder() = ImpressionIdHolder(AdLog.logger)
    fun retryDelays() = RetryDelays()
    fun preBidProvider() = preBidProvider
    fun mediatorProvider() = factory.adsProvider.mediator
    fun postBidProvider() = postBidProvider
    fun analytics() = InterstitialAnalytics(AdType.INTERSTITIAL)
    fun clock() = factory.clock
    fun showTimeTracker() = factory.adsSettings.showTimeTracker
    fun stateTracker() = AdStateTracker()
    fun networkMonitor() = factory.connection
    fun appStateMonitor() = factory.appStateFlows
    fun activityProvider() = factory.activityState
    /**
     * Each call makes a new RxSharedPreferences wrapper over the same preferences file.
     */
    fun settings() = InterstitialSettings(factory.application)
    fun levelAttemptCounter() = factory.adsSettings.levelAttemptCounter
    fun adConfig() = adConfig
}
