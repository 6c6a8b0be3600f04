package ads.badge

import ads.analytics.AnalyticsApi
import ads.anr.AnrTimings
import ads.banner.BannerApi
import ads.interstitial.controller.InterstitialApi
import ads.rewarded.controller.RewardedApi
import ads.openad.OpenAdApi
import io.reactivex.Completable

/**
 * Public API of the ads module, implemented by [AdsManager].
 */
interface AdsApi : BannerApi, InterstitialApi, RewardedApi, OpenAdApi, AnalyticsApi, AnrTimings {

    /**
     * Completes once ads initialization has finished, whether ads were enabled,
     * disabled or failed to initialize.
     */
    fun getInitCompletable(): Completable
}
