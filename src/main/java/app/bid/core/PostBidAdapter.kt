/*
 * Runs one post-bid request for a network. requestBid checks that the provider is enabled and
 * initialized, raises the floor by the configured offset, and then hands off to the subclass's
 * loadInternal. A failed check comes back as a Fail result rather than an error, and any error on
 * the loadInternal stream is also turned into a Fail. Callers therefore see failures as results,
 * not as stream errors.
 */
package app.bid.core

import ads.badge.AdType
import app.sdk.ads.postbid.log.PostBidLog
import app.sdk.ads.postbid.provider.PostBidAdSource
import app.utils.ClockProvider
import com.lorrafen.ads.AdNetwork
import io.reactivex.Single
import java.math.BigDecimal

internal abstract class PostBidAdapter<ParamsT : Any, AdT : Any, ProviderT : PostBidAdSource>(
    val adType: AdType,
    val provider: ProviderT,
    val clock: ClockProvider
) : PostBidBidder<ParamsT, AdT> {

    val adNetwork: AdNetwork = provider.adNetwork

    override val priority: Int
        get() = provider.config.auctionConfig.priority

    open val priceOffset: Double
        get() = provider.config.auctionConfig.priceOffset

    final override val isEnabled: Boolean
        get() = provider.isEnabled

    final override fun requestBid(
        priceFloor: Double,
        params: ParamsT
    ): Single<PostBidResult<AdT>> {
        // Taken before the checks so that the timestamp marks when the bid was asked for; it is
        // passed through to loadInternal.
        val requestedTimestamp = clock.nowTimestamp()

        if (!isEnabled) {
            PostBidLog.d("$adNetwork. $adType adapter disabled")
            return Single.just(PostBidResult.Fail(adNetwork, "Provider disabled."))
        }

        if (!provider.isInitialized) {
            PostBidLog.d("$adNetwork. Not initialized.")
            return Single.just(PostBidResult.Fail(adNetwork, "Provider not initialized."))
        }

        val adjustedPrice = adjustPrice(priceFloor)
        PostBidLog.i("$adNetwork. Request bid for $adType, with price = $adjustedPrice")

        return loadInternal(adjustedPrice, params, requestedTimestamp)
            .onErrorReturn { throwable ->
                PostBidLog.d("$adNetwork. Error on bid for $adType request: $throwable")
                PostBidResult.Fail(adNetwork, "Internal error.")
            }
            .doOnSuccess { result ->
                PostBidLog.d("$adNetwork. Result for $adType: $result")
            }

    }

    fun adjustPrice(priceFloor: Double): Double {
        // Adds the two values through their decimal strings, so the sum comes out as written: a
        // floor of 1.1 with an offset of 0.2 gives 1.3 rather than 1.3000000000000003.
        return BigDecimal(priceFloor.toString()).add(BigDecimal(priceOffset.toString())).toDouble()
    }

    abstract fun loadInternal(
        priceFloor: Double,
        params: ParamsT,
        requestedTimestamp: Long
    ): Single<PostBidResult<AdT>>
}
