package app.ads.facebook.prebid.banner

import ads.badge.AdType
import app.ads.facebook.prebid.AbstractFacebookBidder

/**
 * Facebook PreBid [AdType.BANNER] Implementation.
 */
internal class FacebookBannerBidder(
    provider: FacebookBannerProvider
) : AbstractFacebookBidder(
    adType = AdType.BANNER,
    adFormat = FacebookBidFormats.getBannerFormat(provider),
    provider = provider
)
