package ads.interstitial.controller.config

import ads.prebid.config.PreBidConfig
import app.bid.core.provider.PostBidConfig

/**
 * Settings of one full-screen ad type, from the `ads` config. Times are in milliseconds; the
 * retry strategy (cacheConfig) in seconds.
 */
internal data class AdConfig(
    val isEnabled: Boolean,
    private val placements: Set<String>,
    val cacheConfig: List<Long>,
    val preBidConfig: PreBidConfig,
    val postBidConfig: PostBidConfig,
    val isOfflineAllowed: Boolean,
    val delay: Long,
    private val rewardedDelay: Long,
    val isWaitForLoad: Boolean,
    val levelConfig: LevelConfig
) {
    fun getRewardedDelay(): Long = rewardedDelay

    fun isPlacementEnabled(placement: String): Boolean = placement in placements

    /**
     * Until the first interstitial, shows wait for the level attempt [limit]; at the limit only
     * [firstPlacements] may show. A limit of 0 turns this off.
     */
    data class LevelConfig(private val limit: Int, private val firstPlacements: Set<String>) {
        fun limit(): Int = limit
        fun firstPlacements(): Set<String> = firstPlacements
    }
}
