/*
 * One ad network's bidder settings: a global switch and a check per ad type and provider.
 */
package app.sdk.ads.network.config

import ads.badge.AdProvider
import ads.badge.AdType
import com.lorrafen.ads.AdNetwork

interface BidderConfig {
    val adNetwork: AdNetwork
    val isEnabled: Boolean
    fun isEnabledFor(adType: AdType, adProvider: AdProvider): Boolean
}
