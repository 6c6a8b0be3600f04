/*
 * Supplies the bid adapters that an auction draws on.
 */
package ads.prebid.core

import app.sdk.ads.bid.adapter.BidAdapter

/** Provides [BidAdapter]s. */
internal interface AdapterProvider {
    val adapters: List<BidAdapter>
}
