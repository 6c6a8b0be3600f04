/*
 * Requests one bid from Facebook's bidding kit for a given ad format and turns the response into a
 * Bid for the shared auction. fetchBid wraps the kit's callback in a Single and builds the request
 * from the provider's app id, placement, bidder token and test-mode flag. toBid then builds the
 * payload string and keeps the raw response inside a FacebookBid, so a win or loss can be reported
 * later.
 */
package app.ads.facebook.prebid

import com.facebook.biddingkit.bidders.BidResponseCallback
import com.facebook.biddingkit.facebook.bidder.FacebookBidder
import com.facebook.biddingkit.gen.BidWithNotification
import com.facebook.biddingkit.gen.FacebookAdBidFormat
import ads.badge.AdType
import ads.prebid.core.Bid
import app.lib.ads.prebid.log.AdLog
import app.lib.ads.prebid.bidder.BidPayloads
import app.lib.ads.prebid.bidder.BidderBase
import io.reactivex.Single
import java.net.URLEncoder

/**
 * Abstract Facebook bidder.
 */
internal abstract class AbstractFacebookBidder(
    adType: AdType,
    private val adFormat: FacebookAdBidFormat,
    override val provider: FacebookProvider
) : BidderBase<BidWithNotification>(adType) {

    override fun placementId(): String = provider.placement

    /**
     * Each subscription builds a fresh bidder and request. The Single succeeds with the kit's
     * response, or fails with an Exception whose message is the error code, which may be null.
     */
    override fun fetchBid(): Single<BidWithNotification> = Single.create { emitter ->
        FacebookBidder.Builder(
            provider.appId,
            provider.placement,
            adFormat,
            provider.bidderToken
        )
            .setTestMode(provider.isTestModeEnabled)
            .buildWithNotifier()
            .retrieveBidWithNotificationCompleted(object : BidResponseCallback {
                override fun handleBidResponse(response: BidWithNotification) {
                    emitter.onSuccess(response)
                }

                override fun handleBidResponseFailure(errorCode: String?) {
                    emitter.onError(Exception(errorCode))
                }
            })
    }

    override fun toBid(result: BidWithNotification): Bid {
        // The ad markup is URL-encoded in UTF-8 so its commas and colons cannot break the
        // comma-separated key:value string built below.
        val encodedPayload = URLEncoder.encode(result.payload, Charsets.UTF_8.name())
        // The response price is divided by 100, so a price of 250 becomes 2.5 in the bid string
        // and 2.5f in the Bid.
        val price = result.price / 100.0
        // Gives, for example, "fb_pf:2.5,placement_id:<id>,adm:<encoded markup>", which is then
        // wrapped by BidPayloads.
        val rawBid = "${provider.prefix}:${price},placement_id:${result.placementId},adm:$encodedPayload"

        val payload =
            BidPayloads.buildPayload(rawBid, bidderName(), provider.prefix, network)
        AdLog.logger.info("$network-${bidderName()}. Bid conversion: $rawBid->$payload")

        return FacebookBid(
            network = network,
            adapterId = id,
            price = price.toFloat(),
            payload = payload,
            networkBid = result
        )
    }

}
