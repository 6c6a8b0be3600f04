package app.bid.unity.rewarded

import app.sdk.ads.mediation.unity.UnityWrapper
import app.sdk.ads.mediation.unity.postbid.PostBidProviderImpl
import i.h.b.t0.m.d.postbidconfig.UnityPostBidConfig

internal class UnityPostBidProvider(
    unityWrapper: UnityWrapper
) : PostBidProviderImpl(
    unityWrapper = unityWrapper
) {
    /**
     * Read from the wrapper on each access, so the latest config is used.
     */
    override val config: UnityPostBidConfig
        get() = wrapper.config.postBidRewardedConfig
}
