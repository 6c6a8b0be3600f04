package ads.rewarded.controller

import ads.ImpressionId
import ads.badge.AdType

/**
 * Cross-promo (LanviTec) ads that stand in when no rewarded ad is loaded.
 */
internal interface LanviTecProvider {
    fun canCreate(adType: AdType): Boolean
    fun createRewarded(id: ImpressionId): RewardedAd
}
