/*
 * Contract a bid manager meets: take config updates, answer bid requests asynchronously, and be
 * torn down.
 */
package ads.prebid.core

import ads.ImpressionId
import ads.prebid.config.PreBidConfig
import io.reactivex.Single

/** Configurable BidManager. */
internal interface BidManager {

    fun updateConfig(config: PreBidConfig)

    fun requestBid(impressionId: ImpressionId): Single<out BidResult>

    fun destroy()
}
