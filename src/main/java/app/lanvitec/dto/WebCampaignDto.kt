/*
 * Adds campaign_url to the common fields, and is open so other campaign kinds can extend it.
 */
package app.lanvitec.dto

import com.google.gson.annotations.SerializedName

internal open class WebCampaignDto : CampaignDto() {

    @SerializedName("campaign_url")
    val campaignUrl: String?
            = null
}
