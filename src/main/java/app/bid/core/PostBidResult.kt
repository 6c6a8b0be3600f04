/*
 * Outcome of a bid. Success carries the network, price, priority and loaded ad. Fail carries a
 * reason and may have no network. Success can destroy its ad when that ad is an interstitial or a
 * rewarded ad.
 */
package app.bid.core

import ads.interstitial.controller.InterstitialAd
import ads.rewarded.controller.RewardedAd
import com.lorrafen.ads.AdNetwork

internal sealed class PostBidResult<out AdT : Any> {

    data class Success<out AdT : Any>(
        val adNetwork: AdNetwork,
        val price: Double,
        val priority: Int,
        val ad: AdT
    ) : PostBidResult<AdT>() {

        /**
         * Ads that are none of these types are left untouched.
         */
        fun destroy() {
            when (ad) {
                is InterstitialAd -> ad.destroy()
                is RewardedAd -> ad.destroy()
            }
        }
    }

    data class Fail(
        val adNetwork: AdNetwork?,
        val error: String
    ) : PostBidResult<Nothing>()
}
