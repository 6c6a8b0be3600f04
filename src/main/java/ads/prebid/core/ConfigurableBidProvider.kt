/*
 * Fronts a bid manager that it creates, updates or drops as the config changes, and answers
 * requests through it. An enabled config creates an AuctionBidManager or forwards the config to
 * the current one. A disabled config destroys the manager and drops it, after which every request
 * gets Fail("Disabled.").
 */
package ads.prebid.core

import ads.badge.AdType
import ads.ImpressionId
import ads.prebid.config.PreBidConfig
import app.sdk.ads.bid.di.BidComponent
import app.sdk.ads.bid.di.BidDependencies
import app.sdk.ads.bid.log.BidManagerLog
import io.reactivex.Single

internal class ConfigurableBidProvider(di: BidComponent) : BidProvider {

    private val adType: AdType = di.adType
    private val dependencies: BidDependencies = di.dependencies
    private var config: PreBidConfig = di.config
    private var bidManager: BidManager? = createBidManager(adType, config)

    override fun requestBid(impressionId: ImpressionId): Single<out BidResult> {
        return bidManager?.requestBid(impressionId)
            ?: Single.just(BidResult.Fail("Disabled."))
    }

    override fun updateConfig(value: PreBidConfig) {
        // An equal config is ignored, so the manager is neither recreated nor notified.
        if (config == value) {
            return
        }

        BidManagerLog.d("Config update: $value")
        applyConfig(value)
        config = value
    }

    private fun createBidManager(adType: AdType, config: PreBidConfig): BidManager = AuctionBidManager(dependencies, config, adType)

    private fun applyConfig(config: PreBidConfig) {
        if (config.isEnabled) {
            // A manager created here starts with an empty cache and its first-session flag set.
            bidManager?.updateConfig(config) ?: run {
                bidManager = createBidManager(adType, config)
            }
        } else {
            BidManagerLog.v("BidManager $adType. Disabled via config")
            bidManager?.destroy()
            bidManager = null
        }
    }
}
