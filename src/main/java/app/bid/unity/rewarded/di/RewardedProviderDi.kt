package app.bid.unity.rewarded.di

import app.sdk.ads.mediation.common.postbid.rewarded.di.ProviderDi
import app.bid.unity.rewarded.UnityPostBidProvider

/**
 * Exposes the rewarded Unity provider and forwards every ProviderDi member to providerDi.
 */
internal class RewardedProviderDi(
    val provider: UnityPostBidProvider,
    providerDi: ProviderDi
) : ProviderDi by providerDi
