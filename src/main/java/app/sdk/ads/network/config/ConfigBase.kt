package app.sdk.ads.network.config

interface ConfigBase {
    val isEnabled: Boolean
    val auctionConfig: AuctionConfig
}

/**
 * A network's place in the PostBid auction: its priority among equal prices, and the offset added
 * to the price floor it is asked for.
 */
data class AuctionConfig(val priority: Int, val priceOffset: Double)
