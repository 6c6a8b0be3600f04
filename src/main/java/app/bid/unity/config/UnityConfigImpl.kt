/*
 * Holds the top-level flag and both post-bid configs; data class equality compares all three.
 */
package app.bid.unity.config

import app.bid.unity.postbidconfig.UnityPostBidConfig

internal data class UnityConfigImpl(
        override val isEnabled: Boolean,
        override val postBidInterstitialConfig: UnityPostBidConfig,
        override val postBidRewardedConfig: UnityPostBidConfig
) : UnityConfig
