package ads.prebid.core

import ads.ImpressionId
import ads.prebid.config.PreBidConfig
import io.reactivex.Single

/**
 * Bid provider responsible for accumulating best bids and giving player relevant bid.
 */
internal interface BidProvider {

    fun updateConfig(config: PreBidConfig)

    /**
     * Without an active manager, this resolves to Fail instead of erroring.
     */
    fun requestBid(impressionId: ImpressionId): Single<out BidResult>
}
