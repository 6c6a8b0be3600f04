/*
 * Holds the banner ad configuration as parsed from JSON with Gson, with nested types for refresh
 * timing, show start and stop conditions, and the prebid, mediator and postbid stages. Every field
 * is nullable and defaults to null, so a key missing from the JSON stays null and readers must
 * choose their own fallback. Flags such as enabled are read as Int, not Boolean. The prebid and
 * postbid types implement PreBidSettings and PostBidSettings, so other code can read them through
 * those interfaces.
 */
package ads.config.dto

import com.google.gson.annotations.SerializedName

data class BannerConfigDto(
    @SerializedName("enabled")
    val isEnabled: Int? = null,
    @SerializedName("placements")
    val placements: Set<String>? = null,
    @SerializedName("retry_strategy")
    val retryStrategy: List<Long>? = null,
    @SerializedName("refresh_strategy")
    val refreshStrategy: List<RefreshRateDto>? = null,
    @SerializedName("wait_postbid")
    val shouldWaitPostBid: Int? = null,
    @SerializedName("show_strategy")
    val showStrategyConfig: ShowStrategyConfigDto? = null,
    @SerializedName("prebid")
    val preBidConfig: PreBidConfigDto? = null,
    @SerializedName("mediator")
    val mediatorConfig: MediatorConfigDto? = null,
    @SerializedName("postbid")
    val postBidConfig: PostBidConfigDto? = null
) {
    /**
     * One entry of refresh_strategy, where time_show_by_network maps a network key to its own time
     * beside the default time_show.
     */
    data class RefreshRateDto(
        @SerializedName("time_show")
        val defaultTimeShowSeconds: Long? = null,
        @SerializedName("time_show_by_network")
        val timeShowByNetworkSeconds: Map<String, Long>? = null,
        @SerializedName("precache_time")
        val preCacheTimeSeconds: Long? = null,
        @SerializedName("switch_barrier")
        val switchBarrier: Int? = null
    )

    data class ShowStrategyConfigDto(
        @SerializedName("start")
        val start: StartConfigStrategyDto? = null,
        @SerializedName("stop")
        val stop: StopConfigStrategyDto? = null
    ) {
        /**
         * Its fields are var, so they can be changed after parsing.
         */
        data class StartConfigStrategyDto(
            @SerializedName("session_time")
            var sessionTime: Long? = null,
            @SerializedName("needed_count")
            var neededCount: Int? = null,
            @SerializedName("level_attempt")
            var levelAttempt: Int? = null,
        )

        data class StopConfigStrategyDto(
            @SerializedName("session_time")
            var sessionTime: Long? = null,
            @SerializedName("needed_count")
            var neededCount: Int? = null,
            @SerializedName("level_attempt")
            var levelAttempt: Int? = null,
            @SerializedName("impression_count")
            var impressionCount: Int? = null,
        )
    }

    /**
     * The key 1st_imp_auction begins with a digit, which a Kotlin name cannot, so it maps to
     * firstAttemptEnabled.
     */
    data class PreBidConfigDto(
        @SerializedName("enabled")
        override val isEnabled: Int? = null,
        @SerializedName("min_price")
        override val defaultMinPrice: Float? = null,
        @SerializedName("min_price_by_network")
        override val minPriceByNetwork: Map<String, Float>? = null,
        @SerializedName("networks")
        override val networks: Set<String>? = null,
        @SerializedName("1st_imp_auction")
        override val firstAttemptEnabled: Int? = null,
        @SerializedName("1st_imp_tmax")
        override val firstAttemptTimeout: Long? = null
    ) : PreBidSettings

    /**
     * Prices here are Double, while the prebid prices are Float.
     */
    data class PostBidConfigDto(
        @SerializedName("enabled")
        override val isEnabled: Int? = null,
        @SerializedName("tmax")
        override val auctionTimeoutMillis: Long? = null,
        @SerializedName("min_price")
        override val minPrice: Double? = null,
        @SerializedName("price_floor_step")
        override val priceFloorStep: Double? = null,
        @SerializedName("networks")
        override val networks: Set<String>? = null
    ) : PostBidSettings

    data class MediatorConfigDto(
        @SerializedName("enabled")
        val isEnabled: Int? = null
    )
}
