package ads.prebid.config

import com.lorrafen.ads.AdNetwork

data class PreBidConfigImpl(
    override val isEnabled: Boolean,
    private val defaultMinPrice: Float,
    private val minPriceByNetwork: Map<AdNetwork, Float>,
    override val firstAttemptEnabled: Boolean,
    override val firstAttemptTimeout: Long
) : PreBidConfig {

    /**
     * Falls back to defaultMinPrice when the map has no entry for the network.
     */
    override fun getMinPrice(network: AdNetwork): Float = minPriceByNetwork[network] ?: defaultMinPrice

}
