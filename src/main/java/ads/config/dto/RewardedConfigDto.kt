/*
 * Holds the rewarded-ad settings that Gson parses from JSON, with nested objects for the prebid,
 * mediator and postbid stages. Every property is nullable and defaults to null, so a key missing
 * from the JSON stays null and callers supply their own fallbacks. Flags are kept as raw Int?
 * values, and nothing here validates or converts them.
 */
package ads.config.dto

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor that
 * Gson can use to build instances.
 */
data class RewardedConfigDto(
    @SerializedName("enabled")
    val enabled: Int? = null,
    @SerializedName("placements")
    val placements: Set<String>? = null,
    @SerializedName("retry_strategy")
    val retryStrategy: List<Long>? = null,
    @SerializedName("show_without_connection")
    val showWithoutConnection: Int? = null,
    @SerializedName("wait_postbid")
    val waitPostBid: Int? = null,
    @SerializedName("prebid")
    val preBid: PreBidConfigDto? = null,
    @SerializedName("mediator")
    val mediator: MediatorConfigDto? = null,
    @SerializedName("postbid")
    val postBid: PostBidConfigDto? = null
) {
    /**
     * The parsed fields directly override the PreBidSettings properties, so this DTO can be used
     * wherever those settings are expected without a mapping step. Keys that start with a digit,
     * such as 1st_imp_auction, are bound to legal Kotlin names through SerializedName.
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
    ) : PreBidSettings {
        override fun toString(): String {
            return "PreBidConfigDto(isEnabled=$isEnabled, defaultMinPrice=$defaultMinPrice, minPriceByNetwork=$minPriceByNetwork," +
                " networks=$networks, firstAttemptEnabled=$firstAttemptEnabled, firstAttemptTimeout=$firstAttemptTimeout)"
        }
    }

    data class MediatorConfigDto(
        @SerializedName("enabled")
        val isEnabled: Int? = null
    ) {
        override fun toString(): String {
            return "MediatorConfigDto(isEnabled=$isEnabled)"
        }
    }

    /**
     * Satisfies PostBidSettings with its own parsed fields; its prices are Double, whereas the
     * prebid prices are Float.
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
    ) : PostBidSettings {
        override fun toString(): String {
            return "PostBidConfigDto(isEnabled=$isEnabled, auctionTimeoutMillis=$auctionTimeoutMillis, minPrice=$minPrice," +
                " priceFloorStep=$priceFloorStep, networks=$networks)"
        }
    }

    /**
     * Some labels differ from the property names: enabled prints as isEnabled and two flags gain a
     * should prefix. Nested DTOs print through their own toString overrides.
     */
    override fun toString(): String {
        return "RewardedConfigDto(isEnabled=$enabled, placements=$placements, retryStrategy=$retryStrategy," +
            " shouldShowWithoutConnection=$showWithoutConnection, shouldWaitPostBid=$waitPostBid," +
            " preBidConfig=$preBid, mediatorConfig=$mediator, postBidConfig=$postBid)"
    }
}
