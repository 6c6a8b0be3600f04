package app.bid.unity.rewarded

import app.sdk.ads.network.unity.UnityWrapper
import i.h.b.t0.m.d.postbidconfig.UnityPostBidConfig

internal class UnityPostBidProvider(
    unityWrapper: UnityWrapper
) : i.h.b.t0.m.provider.UnityPostBidProvider(unityWrapper) {
    /**
     * Read from the wrapper on each access, so the latest config is used.
     */
    override val config: UnityPostBidConfig
        get() = unityWrapper.config.postBidRewardedConfig
}
