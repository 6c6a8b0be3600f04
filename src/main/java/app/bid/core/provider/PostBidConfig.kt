package app.bid.core.provider

/**
 * PostBid settings of one ad type: the floor used when the mediator got nothing, and how long an
 * auction may run (0: until every network answered).
 */
internal data class PostBidConfig(
    val isEnabled: Boolean,
    val minPrice: Double,
    val auctionTimeoutMillis: Long
)
