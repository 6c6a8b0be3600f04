package app.lanvitec.config

/**
 * Campaign summary that getCampaignInfo returns in place of the full Campaign.
 */
interface CampaignInfo {

    /**
     * Promotion type.
     */
    val type: String


    /**
     * Campaign id.
     */
    val id: String


    /**
     * Is it a rewarded placement?
     */
    val isRewarded: Boolean

}
