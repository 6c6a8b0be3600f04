/*
 * Raw placement section. enabled arrives as a number, not a boolean, and campaigns as a list of
 * base campaign records.
 */
package app.lanvitec.dto

import com.google.gson.annotations.SerializedName

internal data class PlacementConfigDto(

    @SerializedName("enabled")
    val enabled: Int
            ?= null,

    @SerializedName("campaigns")
    val campaigns: List<CampaignDto>?
            = null,

)
