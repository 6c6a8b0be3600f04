/*
 * Campaign record that adds a campaign_url to the common fields.
 */
package app.lanvitec.dto

import com.google.gson.annotations.SerializedName

internal class UrlCampaignDto : CampaignDto() {

    @SerializedName("campaign_url")
    val campaignUrl: String?
            = null
}
