package app.lanvitec.controller

import com.lorrafen.lanvitec.model.Campaign
import app.lanvitec.config.CampaignInfo
import app.lanvitec.config.PlacementConfig

/**
 * LanviTec logic controller.
 */
internal interface LanviTecController {

    /**
     * LanviTec internal config update.
     */
    fun setConfig(config: PlacementConfig)


    /**
     * Get campaign info.
     */
    fun getCampaignInfo(index: Int): CampaignInfo?


    /**
     * Get campaign.
     */
    fun getCampaign(index: Int): Campaign?


    /**
     * Save campaign. Campaign and index.
     */
    fun saveCampaign(campaign: Campaign, index: Int)


    /**
     * Update campaign.
     */
    fun updateCampaign(campaign: Campaign, index: Int)

}
