/*
 * Value holder for a post-bid config: the enable flag, the price-to-placement map and the auction
 * settings.
 */
package app.bid.unity.postbidconfig

import app.sdk.ads.network.config.AuctionConfig
import java.util.SortedMap

internal data class UnityPostBidConfigImpl(
        override val isEnabled: Boolean,
        override val placements: SortedMap<Double, String>,
        override val auctionConfig: AuctionConfig
) : UnityPostBidConfig
