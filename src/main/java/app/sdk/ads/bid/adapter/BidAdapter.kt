package app.sdk.ads.bid.adapter

import io.reactivex.Single

/**
 * One pre-bidder taking part in the auction.
 */
internal interface BidAdapter {
    val id: String
    val isEnabled: Boolean
    val adGroupName: String
    val adUnitName: String
    fun requestBid(): Single<AdapterResult>
}
