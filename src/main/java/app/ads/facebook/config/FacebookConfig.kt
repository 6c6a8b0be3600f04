/*
 * Defines the Facebook bidder settings: an app id plus one PreBid setting each for banner,
 * interstitial and rewarded ads. It also decides, for each ad type and provider pair, whether
 * Facebook bidding is on.
 */
package app.ads.facebook.config

import com.lorrafen.ads.AdNetwork
import ads.badge.AdProvider
import ads.badge.AdType
import app.lib.ads.network.config.BidderConfig
import app.lib.ads.network.facebook.prebid.config.PreBidConfig

/**
 * All config params for Facebook PreBid.
 */
interface FacebookConfig : BidderConfig {

    val appId: String

    val preBidBannerConfig: PreBidConfig

    val preBidInterstitialConfig: PreBidConfig

    val preBidRewardedConfig: PreBidConfig

    override fun getNetwork(): AdNetwork = AdNetwork.FACEBOOK

    override val isEnabled: Boolean

    /**
     * Only the PREBID provider can switch Facebook on. MEDIATOR and POSTBID always give false, as
     * does NATIVE, which has no PreBid setting. For example, (BANNER, PREBID) returns
     * preBidBannerConfig.isEnabled.
     */
    override fun isEnabledFor(
        adType: AdType,
        adProvider: AdProvider
    ): Boolean = when (adProvider) {
        AdProvider.MEDIATOR,
        AdProvider.POSTBID -> false
        AdProvider.PREBID -> when (adType) {
            AdType.BANNER -> preBidBannerConfig.isEnabled
            AdType.INTERSTITIAL -> preBidInterstitialConfig.isEnabled
            AdType.REWARDED -> preBidRewardedConfig.isEnabled
            AdType.NATIVE -> false
        }
    }
}
