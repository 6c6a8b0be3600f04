/*
 * Outcome of one bid request: a bid, or an error message.
 */
package app.sdk.ads.bid.adapter

import ads.prebid.core.Bid

internal sealed class AdapterResult {
    class Success(val bid: Bid) : AdapterResult()
    class Fail(val error: String) : AdapterResult()
}
