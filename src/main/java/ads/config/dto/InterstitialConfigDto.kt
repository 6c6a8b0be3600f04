/*
 * Models the interstitial section of an ads configuration as Gson-mapped Kotlin data classes, with
 * each JSON key bound to a property by @SerializedName. The outer class holds flat settings plus
 * four nested blocks. The prebid and postbid blocks keep some fields private and expose them
 * through PreBidSettings and PostBidSettings overrides, so consumers read them through those
 * types. Every property is nullable, so an absent key reads as null.
 */
package ads.config.dto

import com.google.gson.annotations.SerializedName

/**
 * Flags such as enabled, show_without_connection and wait_postbid are Int rather than Boolean, so
 * callers must decide which numbers count as on; retry_strategy keeps its JSON order as a List.
 */
data class InterstitialConfigDto(
    @SerializedName("enabled")
    val enabled: Int? = null,
    @SerializedName("placements")
    val placements: Set<String>? = null,
    @SerializedName("inter_delay")
    val interDelay: Long? = null,
    @SerializedName("rewarded_delay")
    val rewardedDelay: Long? = null,
    @SerializedName("retry_strategy")
    val retryStrategy: List<Long>? = null,
    @SerializedName("show_without_connection")
    val showWithoutConnection: Int? = null,
    @SerializedName("wait_postbid")
    val waitPostbid: Int? = null,
    @SerializedName("game_data")
    val gameData: GameDataConfigDto? = null,
    @SerializedName("prebid")
    val prebid: PreBidConfigDto? = null,
    @SerializedName("mediator")
    val mediator: MediatorConfigDto? = null,
    @SerializedName("postbid")
    val postbid: PostBidConfigDto? = null
) {
    /**
     * Prints renamed labels instead of the property names: enabled appears as isEnabled and
     * interDelay as interDelaySeconds, so log searches must use these labels.
     */
    override fun toString(): String {
        return "InterstitialConfigDto(isEnabled=$enabled, " +
                "placements=$placements, " +
                "interDelaySeconds=$interDelay, " +
                "rewardedDelaySeconds=$rewardedDelay, " +
                "retryStrategy=$retryStrategy, " +
                "shouldShowWithoutConnection=$showWithoutConnection, " +
                "shouldWaitPostBid=$waitPostbid, " +
                "gameDataConfig=$gameData, " +
                "preBidConfig=$prebid, " +
                "mediatorConfig=$mediator, " +
                "postBidConfig=$postbid)"
    }

    data class GameDataConfigDto(
        @SerializedName("level_attempt")
        val levelAttempt: Int? = null,
        @SerializedName("first_placements")
        val firstPlacements: Set<String>? = null
    ) {
        override fun toString(): String {
            return "GameDataConfigDto(levelAttempt=$levelAttempt, firstPlacements=$firstPlacements)"
        }
    }

    /**
     * Gson fills the private constructor fields from JSON, and the overrides below only forward
     * them under PreBidSettings names; for example, 1st_imp_tmax is read as firstAttemptTimeout.
     * minPriceByNetwork is bound directly as an override.
     */
    data class PreBidConfigDto(
        @SerializedName("enabled")
        private val enabled: Int? = null,
        @SerializedName("min_price")
        private val minPrice: Float? = null,
        @SerializedName("min_price_by_network")
        override val minPriceByNetwork: Map<String, Float>? = null,
        @SerializedName("networks")
        private val prebidNetworks: Set<String>? = null,
        @SerializedName("1st_imp_auction")
        private val firstImpAuction: Int? = null,
        @SerializedName("1st_imp_tmax")
        private val firstImpTmax: Long? = null
    ) : PreBidSettings {

        /**
         * Returns the raw enabled number with no conversion, so 0, 1 or null pass through as
         * given.
         */
        override val isEnabled: Int?
            get() = enabled

        override val defaultMinPrice: Float?
            get() = minPrice

        override val networks: Set<String>?
            get() = prebidNetworks

        override val firstAttemptEnabled: Int?
            get() = firstImpAuction

        override val firstAttemptTimeout: Long?
            get() = firstImpTmax

        /**
         * Built from the getters, so its labels follow the PreBidSettings names rather than the
         * JSON keys.
         */
        override fun toString(): String {
            return "PreBidConfigDto(isEnabled=$isEnabled, " +
                    "defaultMinPrice=$defaultMinPrice, " +
                    "minPriceByNetwork=$minPriceByNetwork, " +
                    "networks=$networks, " +
                    "firstAttemptEnabled=$firstAttemptEnabled, " +
                    "firstAttemptTimeout=$firstAttemptTimeout)"
        }
    }

    data class MediatorConfigDto(
        @SerializedName("enabled")
        val enabled: Int? = null
    ) {
        override fun toString(): String {
            return "MediatorConfigDto(isEnabled=$enabled)"
        }
    }

    /**
     * Same pattern as PreBidConfigDto. auctionTimeoutMillis returns the same value as the public
     * auctionTimeout.
     */
    data class PostBidConfigDto(
        @SerializedName("enabled")
        private val enabled: Int? = null,
        @SerializedName("tmax")
        val auctionTimeout: Long? = null,
        @SerializedName("min_price")
        override val minPrice: Double? = null,
        @SerializedName("price_floor_step")
        override val priceFloorStep: Double? = null,
        @SerializedName("networks")
        override val networks: Set<String>? = null
    ) : PostBidSettings {

        /**
         * Like the prebid getters, forwards the private flag unchanged.
         */
        override val isEnabled: Int?
            get() = enabled

        override val auctionTimeoutMillis: Long?
            get() = auctionTimeout

        /**
         * Prints auctionTimeout once, under the auctionTimeoutMillis label.
         */
        override fun toString(): String {
            return "PostBidConfigDto(isEnabled=$isEnabled, " +
                    "auctionTimeoutMillis=$auctionTimeoutMillis, " +
                    "minPrice=$minPrice, " +
                    "priceFloorStep=$priceFloorStep, " +
                    "networks=$networks)"
        }
    }
}
