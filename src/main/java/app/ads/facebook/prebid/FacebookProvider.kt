/*
 * Supplies the settings a Facebook bidder needs. Subclasses choose which PreBid config applies,
 * while the app id, bidder token and initialization state come from the shared FacebookWrapper,
 * and the test-mode flag comes from AdsSettings.
 */
package app.ads.facebook.prebid

import android.content.Context
import com.lorrafen.ads.AdNetwork
import ads.badge.AdsSettings
import app.lib.ads.prebid.bidder.AdProviderBase
import app.lib.ads.network.facebook.FacebookWrapper
import app.lib.ads.network.facebook.prebid.config.PreBidConfig

internal abstract class FacebookProvider(
    private val facebookWrapper: FacebookWrapper,
    val context: Context
) : AdProviderBase(
    context = context,
    network = AdNetwork.FACEBOOK,
    rawPlacementId = "Facebook PreBid",
    adUnitName = "Facebook PreBid"
) {

    /**
     * Each subclass returns the config for its own ad format. isEnabled and placement both read it
     * again on every access.
     */
    abstract val config: PreBidConfig

    override fun isEnabled(): Boolean = config.isEnabled

    override fun isInitialized(): Boolean = facebookWrapper.isInitialized

    /**
     * Prefix of the raw bid string.
     */
    val prefix = "fb_pf"

    val appId: String
        get() = facebookWrapper.appId

    val placement: String
        get() = config.placement

    val bidderToken: String
        get() = facebookWrapper.bidderToken

    val isTestModeEnabled: Boolean
        get() = AdsSettings.isTestModeEnabled(AdNetwork.FACEBOOK)
}
