/*
 * Bidder contract: a priority, an enabled flag, and a bid request against a price floor.
 */
package app.bid.core

import io.reactivex.Single

internal interface PostBidBidder<ParamsT : Any, AdT : Any> {

    val priority: Int

    val isEnabled: Boolean

    fun requestBid(
        priceFloor: Double,
        params: ParamsT
    ): Single<PostBidResult<AdT>>
}
