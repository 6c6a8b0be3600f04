package app.ads.facebook.config

import app.lib.ads.network.facebook.prebid.config.PreBidConfig

/**
 * Default implementation of [FacebookConfig].
 */
internal data class FacebookConfigImpl(
    override val isEnabled: Boolean,
    override val appId: String,
    override val preBidBannerConfig: PreBidConfig,
    override val preBidInterstitialConfig: PreBidConfig,
    override val preBidRewardedConfig: PreBidConfig
) : FacebookConfig
