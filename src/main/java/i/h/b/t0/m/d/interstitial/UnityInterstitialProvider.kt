package i.h.b.t0.m.d.interstitial

import app.sdk.ads.network.unity.UnityWrapper
import i.h.b.t0.m.provider.UnityPostBidProvider
import i.h.b.t0.m.d.postbidconfig.UnityPostBidConfig

internal class UnityInterstitialProvider(
    unityWrapper: UnityWrapper
) : UnityPostBidProvider(unityWrapper) {

    /**
     * Read from the wrapper on every access rather than captured once.
     */
    override val config: UnityPostBidConfig
        get() = unityWrapper.config.postBidInterstitialConfig
}
