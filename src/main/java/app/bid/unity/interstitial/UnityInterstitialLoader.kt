/*
 * Turns a postbid interstitial request into a Unity load and returns a Single holding either a
 * success or a failure result. The provider picks the placement price and id at or above the
 * floor, and Unity is asked to load that id. A loaded ad is wrapped in a UnityInterstitial
 * together with impression data and a logger that share the tracker from di. Failures, including
 * the case where no placement is found, come out as Fail values rather than as errors on the
 * stream.
 */
package app.bid.unity.interstitial

import com.lorrafen.ads.AdNetwork
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.UnityAds
import app.bid.unity.di.UnityProviderDi
import ads.interstitial.controller.InterstitialAd
import ads.badge.impression.ImpressionDataImpl
import app.sdk.ads.controller.interstitial.log.InterstitialLoggerImpl
import app.bid.core.PostBidResult
import app.bid.core.PostBidAdapter
import app.sdk.ads.postbid.rewarded.PostBidParams
import ads.badge.AdType
import app.sdk.ads.postbid.log.PostBidLog
import io.reactivex.Single

/**
 * Passes INTERSTITIAL and the provider and clock from di to PostBidAdapter; loadInternal then
 * reads provider, clock, adType, adNetwork and priority through the base class.
 */
internal class UnityInterstitialLoader(
        di: UnityProviderDi
) : PostBidAdapter<PostBidParams, InterstitialAd, UnityInterstitialProvider>(
        adType = AdType.INTERSTITIAL,
        provider = di.provider,
        clock = di.clock
) {

    /**
     * Taken once from di and given to every logger built after a successful load.
     */
    private val tracker = di.bidTracker

    override fun loadInternal(
            priceFloor: Double,
            params: PostBidParams,
            requestedTimestamp: Long
    ): Single<PostBidResult<InterstitialAd>> {
        // When no placement reaches the floor, fail at once without calling Unity.
        val (placementPrice, placement) = provider.findPlacement(priceFloor) ?: return Single.just(
                PostBidResult.Fail(
                        adNetwork = adNetwork,
                        error = "Unable to serve ad due to missing adUnit."
                )
        )

        // Logs the chosen placement's price, not the requested floor: with placements at 1.0, 2.0
        // and 3.0, a floor of 1.5 logs 2.0.
        PostBidLog.d("[UnityInterstitial] process request with priceFloor $placementPrice & placement: $placement")

        // The lambda runs per subscription, so each subscriber starts its own Unity load.
        return Single.create { emitter ->
            UnityAds.load(
                    placement,
                    object : IUnityAdsLoadListener {
                        // Unity may pass a null placementId; it becomes an empty string in the
                        // UnityInterstitial, which later shows that id.
                        override fun onUnityAdsAdLoaded(placementId: String?) {
                            // Revenue is the placement's configured price, not the requested floor
                            // and not a value from Unity.
                            val data = ImpressionDataImpl(
                                    id = params.impressionId,
                                    network = AdNetwork.UNITY_POSTBID,
                                    revenue = placementPrice,
                                    adType = adType,
                                    adUnit = placement,
                                    requestedTimestamp = requestedTimestamp,
                                    loadedTimestamp = clock.nowTimestamp()
                            )
                            val logger = InterstitialLoggerImpl(data, tracker)
                            // Takes its network from provider, which is UNITY_POSTBID, and uses
                            // the same placement price as both the bid price and the impression
                            // revenue.
                            val result = PostBidResult.Success(
                                    adNetwork = provider.adNetwork,
                                    price = placementPrice,
                                    priority = priority,
                                    ad = UnityInterstitial(data, logger, placementId.orEmpty())
                            )
                            // A SingleEmitter delivers only its first result, so any later call on
                            // this emitter is ignored.
                            emitter.onSuccess(result)
                        }

                        override fun onUnityAdsFailedToLoad(
                                placementId: String?,
                                error: UnityAds.UnityAdsLoadError?,
                                message: String?
                        ) {
                            // A load failure is emitted as a Fail result through onSuccess, so the
                            // Single never errors on it; a null error gives an empty message.
                            emitter.onSuccess(
                                    PostBidResult.Fail(
                                            adNetwork = adNetwork,
                                            error = error?.name.orEmpty()
                                    )
                            )
                        }
                    }
            )
        }
    }
}
