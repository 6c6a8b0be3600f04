/*
 * Settings for prebidding: on/off switch, per-network floor price and first-attempt timeout.
 */
package ads.prebid.config

import com.lorrafen.ads.AdNetwork

interface PreBidConfig {

    val isEnabled: Boolean

    fun getMinPrice(network: AdNetwork): Float

    val firstAttemptEnabled: Boolean

    val firstAttemptTimeout: Long

}
