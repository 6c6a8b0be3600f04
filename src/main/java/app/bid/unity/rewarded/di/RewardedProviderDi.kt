package app.bid.unity.rewarded.di

import app.sdk.ads.mediation.common.postbid.interstitial.di.PostBidDi
import app.bid.unity.rewarded.UnityPostBidProvider

/**
 * Exposes the rewarded Unity provider and forwards every PostBidDi member to providerDi.
 */
internal class RewardedProviderDi(
    val provider: UnityPostBidProvider,
    providerDi: PostBidDi
) : PostBidDi by providerDi
