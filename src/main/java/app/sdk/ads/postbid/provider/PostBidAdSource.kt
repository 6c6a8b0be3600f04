package app.sdk.ads.postbid.provider

import app.sdk.ads.network.config.ConfigBase
import com.lorrafen.ads.AdNetwork

/**
 * A network serving PostBid ads of one type.
 */
internal interface PostBidAdSource {
    val adNetwork: AdNetwork
    val isEnabled: Boolean
    val isInitialized: Boolean
    val config: ConfigBase
}
