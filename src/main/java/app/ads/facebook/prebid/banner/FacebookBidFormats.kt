package app.ads.facebook.prebid.banner

import com.facebook.biddingkit.gen.FacebookAdBidFormat
import app.lib.utils.DeviceUtils

internal object FacebookBidFormats {
    /**
     * Return appropriate [FacebookAdBidFormat] for banner, based on
     * device size. [FacebookAdBidFormat.BANNER_HEIGHT_90] for tablets
     *
     * @param provider: Facebook banner provider
     */
    fun getBannerFormat(provider: FacebookBannerProvider): FacebookAdBidFormat =
        if (DeviceUtils.isTablet(provider.context)) {
            // Tablets request the taller 90 banner format. All other devices get the 50 format.
            FacebookAdBidFormat.BANNER_HEIGHT_90
        } else {
            FacebookAdBidFormat.BANNER_HEIGHT_50
        }
}
