/*
 * Holds one adapter's bid, with its network, price and payload, plus its creation time in epoch
 * milliseconds and no-op accept and reject hooks for subclasses to override.
 */
package ads.prebid.core

import com.lorrafen.ads.AdNetwork

internal open class Bid(
    val network: AdNetwork,
    val adapterId: String,
    val price: Float,
    val payload: String,
    val creativeId: String? = null
) {

    val timestamp = System.currentTimeMillis()

    var isReported = false

    override fun toString(): String =
            "Bid(network=$network, adapterId='$adapterId', price=$price, payload='$payload', timestamp=$timestamp, isReported=$isReported)"

    open fun reject() {}

    open fun accept() {}
}
