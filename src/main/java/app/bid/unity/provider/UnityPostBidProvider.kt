/*
 * Base for Unity post-bid sources: subclasses choose the post-bid config, and the enabled state
 * and placement lookup read through it, while initialization comes from the wrapper.
 */
package app.bid.unity.provider

import app.sdk.ads.network.unity.UnityWrapper
import app.bid.unity.postbidconfig.UnityPostBidConfig
import app.sdk.ads.postbid.provider.PostBidAdSource
import com.lorrafen.ads.AdNetwork

internal abstract class UnityPostBidProvider(val unityWrapper: UnityWrapper) : PostBidAdSource {
    abstract override val config: UnityPostBidConfig
    override val adNetwork: AdNetwork = AdNetwork.UNITY_POSTBID
    override val isEnabled: Boolean
        get() = config.isEnabled
    override val isInitialized: Boolean
        get() = unityWrapper.isInitialized

    // First placement, in the map's order, whose price reaches the floor.
    fun findPlacement(priceFloor: Double): Pair<Double, String>? {
        // With ascending keys {1.0, 2.5, 4.0}, a floor of 2.0 yields the 2.5 entry; a floor above
        // every price yields null.
        return config.placements.entries
                .find { (price, _) -> priceFloor <= price }
                ?.toPair()
    }
}
