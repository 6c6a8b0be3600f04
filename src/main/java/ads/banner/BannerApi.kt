package ads.banner

import ads.core.badge.controller.banner.BannerPosition

interface BannerApi {
    fun showBanner(placement: String, position: BannerPosition, verticalOffsetPx: Int = 0)
    fun hideBanner()
    fun enableBanner()
    fun disableBanner()

    /**
     * Height of the banner on screen in pixels, 0 when none is shown.
     */
    fun getBannerHeight(): Int
}
