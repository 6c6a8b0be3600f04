package app.bid.core.provider

import ads.ImpressionId
import android.app.Activity
import app.bid.core.AdapterFactory
import app.bid.core.PostBidBidder
import app.bid.core.BasePostBidProvider
import app.bid.core.auction.PostBidAuction
import app.sdk.ads.postbid.rewarded.PostBidParams
import app.sdk.ads.postbid.status.ProviderStatus

/**
 * The PostBid stage of one ad type: an auction among its networks' adapters above a price floor.
 */
internal class PostBidProvider<AdT : Any>(
    adapterFactory: AdapterFactory<PostBidBidder<PostBidParams, AdT>>
) : BasePostBidProvider<PostBidBidder<PostBidParams, AdT>>(adapterFactory) {

    override var status: ProviderStatus = ProviderStatus(false)

    private var config = PostBidConfig(false, 0.0, 0L)

    fun updateConfig(config: PostBidConfig) {
        this.config = config
        status = ProviderStatus(config.isEnabled)
    }

    /**
     * Without a mediator price the configured minimum price is the floor.
     */
    fun startAuction(activity: Activity, id: ImpressionId, priceFloor: Double?): PostBidAuction<AdT> =
        PostBidAuction(
            adapterFactory.adapters.filter { it.isEnabled },
            priceOrDefault(priceFloor, config.minPrice),
            PostBidParams(id),
            config.auctionTimeoutMillis
        )
}
