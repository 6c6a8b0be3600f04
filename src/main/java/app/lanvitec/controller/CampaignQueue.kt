package app.lanvitec.controller

import com.lorrafen.lanvitec.model.Campaign

/**
 * Campaign choose strategy.
 */
internal interface CampaignQueue {

    /**
     * True if can return campaign.
     */
    fun isReady(): Boolean

    /**
     * The result is nullable, so callers must handle the case where no campaign is available.
     */
    fun getNextCampaign(rewarded: Boolean): Campaign?

    /**
     * Sync campaign with state
     */
    fun onCampaignShown(campaign: Campaign)

    /**
     * Sync campaign with state
     */
    fun onCampaignClicked(campaign: Campaign)

}
