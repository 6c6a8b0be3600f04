/*
 * Price of a stage for attempt logging, as a Double, taken from a PreBid bid's price or from an
 * impression's revenue.
 */
package ads.badge.controller.analytics.attempt

import ads.badge.impression.ImpressionData
import ads.prebid.core.Bid

internal class AttemptPrice(val value: Double) {
    companion object {
        fun fromBid(bid: Bid) = AttemptPrice(bid.price.toDouble())

        fun fromImpression(data: ImpressionData) = AttemptPrice(data.revenue)
    }
}
