/*
 * Loads a Unity rewarded ad as a post-bid bid. loadInternal asks the provider for a placement that
 * matches the adjusted floor, then wraps UnityAds.load in a Single. When the ad loads, it builds
 * impression data and a logger and emits Success with a UnityRewarded ad priced at the placement's
 * floor. Load failures are emitted as Fail values, not as stream errors.
 */
package app.bid.unity.rewarded

import ads.rewarded.controller.RewardedAd
import app.sdk.ads.controller.rewarded.log.RewardedLoggerImpl
import app.sdk.ads.controller.log.AdTracker
import ads.badge.impression.ImpressionDataImpl
import app.bid.unity.rewarded.di.RewardedProviderDi
import app.bid.core.PostBidResult
import app.sdk.ads.postbid.log.PostBidLog
import app.bid.core.PostBidAdapter
import ads.badge.AdType
import app.sdk.ads.postbid.rewarded.PostBidParams
import app.lifecycle.activity.flows.LifecycleFlows
import com.lorrafen.ads.AdNetwork
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.UnityAds
import io.reactivex.Single

internal class UnityRewardedAdapter(
    di: RewardedProviderDi
) : PostBidAdapter<PostBidParams, RewardedAd, UnityPostBidProvider>(
    AdType.REWARDED,
    di.provider,
    di.clock
) {

    /**
     * Both are read once from di and handed to every ad and logger built below.
     */
    private val sessionTracker: LifecycleFlows = di.sessionTracker
    private val tracker: AdTracker = di.bidTracker

    override fun loadInternal(
        priceFloor: Double,
        params: PostBidParams,
        requestedTimestamp: Long
    ): Single<PostBidResult<RewardedAd>> {
        // A null lookup means no placement is available for this floor, so the request fails
        // without calling Unity.
        val floorAndPlacement = provider.findPlacement(priceFloor) ?: return Single.just(
            PostBidResult.Fail(adNetwork, "Unable to serve ad due to missing adUnit.")
        )

        // The bid is priced and reported at the floor returned with the placement, not at the
        // floor that was requested.
        val finalPriceFloor = floorAndPlacement.first
        val placement = floorAndPlacement.second

        PostBidLog.d("[UnityRewarded] process request with priceFloor $finalPriceFloor & placement: $placement")

        return Single.create { emitter ->
            UnityAds.load(placement, object : IUnityAdsLoadListener {

                override fun onUnityAdsAdLoaded(placementId: String?) {
                    // Revenue is recorded as the placement floor, and the requested and loaded
                    // timestamps bracket the load.
                    val impressionData = ImpressionDataImpl(
                        adType = adType,
                        id = params.impressionId,
                        requestedTimestamp = requestedTimestamp,
                        loadedTimestamp = clock.nowTimestamp(),
                        network = AdNetwork.UNITY_POSTBID,
                        adUnit = placement,
                        revenue = finalPriceFloor
                    )
                    val logger = RewardedLoggerImpl(impressionData, tracker)
                    // The ad keeps the placement id that Unity reports back in this callback.
                    emitter.onSuccess(
                        PostBidResult.Success(
                            adNetwork = provider.adNetwork,
                            price = finalPriceFloor,
                            priority = priority,
                            ad = UnityRewarded(
                                impressionData = impressionData,
                                logger = logger,
                                sessionTracker = sessionTracker,
                                unityPlacementId = placementId ?: ""
                            )
                        )
                    )
                }

                override fun onUnityAdsFailedToLoad(
                    placementId: String?,
                    error: UnityAds.UnityAdsLoadError?,
                    message: String?
                ) {
                    // The Fail reason is the error's enum name, or empty when Unity gives no
                    // error; the message text is dropped.
                    emitter.onSuccess(PostBidResult.Fail(adNetwork, error?.name.orEmpty()))
                }
            })
        }
    }
}
