package i.h.b.t0.m.config

import i.h.b.t0.m.d.postbidconfig.UnityPostBidConfig

/**
 * Keeps separate postbid settings for interstitial and rewarded ads.
 */
internal data class UnityConfigImpl(
        override val isEnabled: Boolean,
        override val postBidInterstitialConfig: UnityPostBidConfig,
        override val postBidRewardedConfig: UnityPostBidConfig
) : UnityConfig
