/*
 * Banner variant of the Facebook provider. It points the shared bidder settings at the banner
 * PreBid config, which is read from the wrapper anew on each access.
 */
package app.ads.facebook.prebid.banner

import android.content.Context
import app.ads.facebook.prebid.FacebookProvider
import app.lib.ads.network.facebook.FacebookWrapper
import app.lib.ads.network.facebook.prebid.config.PreBidConfig

internal class FacebookBannerProvider(
    context: Context,
    private val facebookWrapper: FacebookWrapper
) : FacebookProvider(
    facebookWrapper = facebookWrapper,
    context = context
) {

    override val config: PreBidConfig
        get() = facebookWrapper.config.preBidBannerConfig

}
