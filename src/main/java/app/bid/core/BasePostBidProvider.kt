/*
 * Provider base that is ready whenever its status is enabled, with a helper that uses a default
 * for null prices.
 */
package app.bid.core

internal abstract class BasePostBidProvider<AdapterT : PostBidBidder<*, *>>(
    val adapterFactory: AdapterFactory<AdapterT>
) : PostBidProvider {

    fun priceOrDefault(price: Double?, defaultPrice: Double) =
        price ?: defaultPrice

    override val isReady: Boolean
        get() = status.isEnabled
}
