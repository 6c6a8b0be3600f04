/*
 * Rewarded variant of the shared Unity post-bid provider; it reads its config from the wrapper's
 * rewarded post-bid settings.
 */
package app.bid.unity.rewarded

import app.sdk.ads.network.unity.UnityWrapper
import app.bid.unity.postbidconfig.UnityPostBidConfig

internal class UnityPostBidProvider(
    unityWrapper: UnityWrapper
) : app.bid.unity.provider.UnityPostBidProvider(unityWrapper) {
    override val config: UnityPostBidConfig
        get() = unityWrapper.config.postBidRewardedConfig
}
