package ads.config.dto

import com.google.gson.annotations.SerializedName

/**
 * Классы для десериализации JSON конфигурации рекламы
 */

data class AdsConfigDto(
    @SerializedName("enabled")
    val isEnabled: Int? = null,
    @SerializedName("banner")
    val bannerConfig: BannerConfigDto? = null,
    @SerializedName("interstitial")
    val interstitialConfig: InterstitialConfigDto? = null,
    @SerializedName("rewarded")
    val rewardedConfig: RewardedConfigDto? = null,
    @SerializedName("native")
    val nativeConfig: NativeConfigDto? = null,
    @SerializedName("open_ads")
    val openAdConfig: OpenAdConfigDto? = null,
    @SerializedName("networks")
    val networksConfig: NetworksConfigDto? = null,
    @SerializedName("safety")
    val safetyConfig: SafetyConfigDto? = null,
    @SerializedName("analytics_events")
    val analyticsConfig: AnalyticsConfigDto? = null
)
