/*
 * Pairs an enabled flag with a campaign list and looks up campaigns by id.
 */
package app.lanvitec.config

import com.lorrafen.lanvitec.model.Campaign

internal data class PlacementConfig(

    val isEnabled: Boolean,
    val campaigns: List<Campaign>

) {

    /**
     * Computed once at construction, so it does not follow later changes to the list.
     */
    val hasCampaigns: Boolean = campaigns.isNotEmpty()

    fun findCampaign(campaignId: String): Campaign? {
        // Returns the first campaign whose id matches, or null if none does. If ids repeat, later
        // matches are never returned.
        return campaigns.find { it.id == campaignId }
    }

    companion object {

        fun createDisabled(): PlacementConfig =
            PlacementConfig(isEnabled = false, campaigns = emptyList())

    }
}
