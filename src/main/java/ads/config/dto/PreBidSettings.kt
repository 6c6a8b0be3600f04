/*
 * Read-only view of prebid settings, implemented by PreBidConfigDto, with a per-network minimum
 * price map.
 */
package ads.config.dto

interface PreBidSettings {
    val networks: Set<String>?
    val firstAttemptTimeout: Long?
    val firstAttemptEnabled: Int?
    val defaultMinPrice: Float?
    val minPriceByNetwork: Map<String, Float>?
    val isEnabled: Int?
}
