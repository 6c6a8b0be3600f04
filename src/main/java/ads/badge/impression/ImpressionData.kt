package ads.badge.impression

import ads.ImpressionId
import ads.badge.AdType
import com.lorrafen.ads.AdNetwork

/**
 * What is known of one loaded ad: where it came from, when, and what it earns.
 */
interface ImpressionData {
    val adType: AdType
    val id: ImpressionId
    val requestedTimestamp: Long
    val loadedTimestamp: Long
    val network: AdNetwork
    val adUnit: String
    val revenue: Double
    val creativeId: String?
}

data class ImpressionDataImpl(
    override val adType: AdType,
    override val id: ImpressionId,
    override val requestedTimestamp: Long,
    override val loadedTimestamp: Long,
    override val network: AdNetwork,
    override val adUnit: String,
    override val revenue: Double,
    override val creativeId: String? = null
) : ImpressionData
