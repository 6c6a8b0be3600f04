/*
 * Holds safety settings that Gson parses from JSON, in three sections: close_click_ignored,
 * click_through_ignored and broken_render. Each section has the same shape, a separate Int? flag
 * and network set for the inter case and for the rewarded case. All properties default to null, so
 * a missing section or key stays null.
 */
package ads.config.dto

import com.google.gson.annotations.SerializedName

data class SafetyConfigDto(
    @SerializedName("close_click_ignored")
    val closeClickIgnored: CloseClickIgnoredConfigDto? = null,
    @SerializedName("click_through_ignored")
    val clickThroughIgnored: ClickThroughIgnoredConfigDto? = null,
    @SerializedName("broken_render")
    val brokenRender: BrokenRenderConfigDto? = null
) {
    /**
     * The flags and network sets are independent, so a network set may be present while its flag
     * is null.
     */
    data class CloseClickIgnoredConfigDto(
        @SerializedName("inter_enabled")
        val isInterEnabled: Int? = null,
        @SerializedName("inter_networks")
        val interNetworks: Set<String>? = null,
        @SerializedName("rewarded_enabled")
        val isRewardedEnabled: Int? = null,
        @SerializedName("rewarded_networks")
        val rewardedNetworks: Set<String>? = null
    ) {
        override fun toString(): String {
            return "CloseClickIgnoredConfigDto(" +
                "isInterEnabled=$isInterEnabled, " +
                "interNetworks=$interNetworks, " +
                "isRewardedEnabled=$isRewardedEnabled, " +
                "rewardedNetworks=$rewardedNetworks)"
        }
    }

    /**
     * Its fields and JSON keys match the close-click section exactly, so only the parent key
     * decides which class a fragment becomes.
     */
    data class ClickThroughIgnoredConfigDto(
        @SerializedName("inter_enabled")
        val isInterEnabled: Int? = null,
        @SerializedName("inter_networks")
        val interNetworks: Set<String>? = null,
        @SerializedName("rewarded_enabled")
        val isRewardedEnabled: Int? = null,
        @SerializedName("rewarded_networks")
        val rewardedNetworks: Set<String>? = null
    ) {
        override fun toString(): String {
            return "ClickThroughIgnoredConfigDto(" +
                "isInterEnabled=$isInterEnabled, " +
                "interNetworks=$interNetworks, " +
                "isRewardedEnabled=$isRewardedEnabled, " +
                "rewardedNetworks=$rewardedNetworks)"
        }
    }

    /**
     * Data class equality compares the network sets by content, so the same networks listed in a
     * different JSON order still give equal objects.
     */
    data class BrokenRenderConfigDto(
        @SerializedName("inter_enabled")
        val isInterEnabled: Int? = null,
        @SerializedName("inter_networks")
        val interNetworks: Set<String>? = null,
        @SerializedName("rewarded_enabled")
        val isRewardedEnabled: Int? = null,
        @SerializedName("rewarded_networks")
        val rewardedNetworks: Set<String>? = null
    ) {
        override fun toString(): String {
            return "BrokenRenderConfigDto(" +
                "isInterEnabled=$isInterEnabled, " +
                "interNetworks=$interNetworks, " +
                "isRewardedEnabled=$isRewardedEnabled, " +
                "rewardedNetworks=$rewardedNetworks)"
        }
    }

    /**
     * Labels each section with a Dto-suffixed name that differs from its property name, and prints
     * null for a missing section.
     */
    override fun toString(): String {
        return "SafetyConfigDto(" +
            "closeClickIgnoredConfigDto=$closeClickIgnored, " +
            "clickThroughIgnoredConfigDto=$clickThroughIgnored, " +
            "brokenRenderConfigDto=$brokenRender)"
    }
}
