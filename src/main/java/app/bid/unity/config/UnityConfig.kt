/*
 * Reports Unity's bidder settings and decides per ad type and provider whether Unity takes part:
 * it is enabled only for post-bid interstitial and rewarded ads, each following its own post-bid
 * config.
 */
package app.bid.unity.config

import ads.badge.AdProvider
import ads.badge.AdType
import app.sdk.ads.network.config.BidderConfig
import app.bid.unity.postbidconfig.UnityPostBidConfig
import com.lorrafen.ads.AdNetwork

interface UnityConfig : BidderConfig {
    val postBidInterstitialConfig: UnityPostBidConfig
    val postBidRewardedConfig: UnityPostBidConfig

    override val adNetwork: AdNetwork
        get() = AdNetwork.UNITY

    override fun isEnabledFor(adType: AdType, adProvider: AdProvider): Boolean {
        return when (adProvider) {
            // Mediator and prebid requests never use Unity, whatever the flags say.
            AdProvider.MEDIATOR, AdProvider.PREBID -> false
            AdProvider.POSTBID -> when (adType) {
                AdType.BANNER, AdType.NATIVE -> false
                AdType.INTERSTITIAL -> postBidInterstitialConfig.isEnabled
                AdType.REWARDED -> postBidRewardedConfig.isEnabled
            }
        }
    }
}
