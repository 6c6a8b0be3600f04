/*
 * Raw Gson form of the whole configuration. Both placement sections and both thresholds are
 * nullable, so a partial JSON object still parses and missing parts read as null.
 */
package app.lanvitec.dto

import com.google.gson.annotations.SerializedName

internal data class LanviTecConfigDto(

    @SerializedName("main")
    val mainConfig: PlacementConfigDto
            ?= null,

    @SerializedName("rewarded")
    val rewardedConfig: PlacementConfigDto
            ?= null,

    @SerializedName("cache_error_analytics_threshold")
    val cacheErrorAnalyticsThreshold: Int
            ?= null,

    @SerializedName("cache_error_skip_threshold")
    val cacheErrorSkipThreshold: Int
            ?= null,

)
