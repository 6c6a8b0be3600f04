/*
 * Pairs the Unity interstitial provider with a PostBidDi and delegates every PostBidDi member to
 * providerDi.
 */
package app.bid.unity.di

import app.sdk.ads.mediation.common.postbid.interstitial.di.PostBidDi
import app.bid.unity.interstitial.UnityInterstitialProvider

internal class UnityProviderDi(
    val provider: UnityInterstitialProvider,
    providerDi: PostBidDi
) : PostBidDi by providerDi
