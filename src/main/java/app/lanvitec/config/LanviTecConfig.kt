/*
 * Holds the settings for the main and rewarded placements plus two cache-error thresholds.
 * createDefault returns both placements disabled with no campaigns and both thresholds set to
 * zero.
 */
package app.lanvitec.config

internal data class LanviTecConfig(

    val mainConfig: PlacementConfig,
    val rewardedConfig: PlacementConfig,
    val cacheErrorAnalyticsThreshold: Int,
    val cacheErrorSkipThreshold: Int

) {

    companion object {

        fun createDefault(): LanviTecConfig {
            return LanviTecConfig(
                mainConfig = PlacementConfig.createDisabled(),
                rewardedConfig = PlacementConfig.createDisabled(),
                cacheErrorAnalyticsThreshold = 0,
                cacheErrorSkipThreshold = 0
            )
        }
    }
}
