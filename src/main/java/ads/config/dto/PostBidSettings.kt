/*
 * Read-only view of postbid settings, implemented by PostBidConfigDto; every value may be null.
 */
package ads.config.dto

interface PostBidSettings {
    val networks: Set<String>?
    val minPrice: Double?
    val auctionTimeoutMillis: Long?
    val priceFloorStep: Double?
    val isEnabled: Int?
}
