/*
 * Ties the post-bid provider to interstitials by reading the interstitial post-bid config from the
 * wrapper on every access.
 */
package app.bid.unity.interstitial

import app.sdk.ads.network.unity.UnityWrapper
import app.bid.unity.provider.UnityPostBidProvider
import app.bid.unity.postbidconfig.UnityPostBidConfig

internal class UnityInterstitialProvider(
    unityWrapper: UnityWrapper
) : UnityPostBidProvider(unityWrapper) {

    override val config: UnityPostBidConfig
        get() = unityWrapper.config.postBidInterstitialConfig
}
