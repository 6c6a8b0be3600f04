/*
 * Supplies a fixed list of bid adapters, each wrapping one injected network provider. The list is
 * built once at construction in a set order (Amazon, BidMachine, PubNative, Smaato, Facebook
 * banner), and getAdapters returns that same list instance on every call.
 */
package ads.prebid.providers

import ads.prebid.adapter.BidAdapter
import ads.prebid.core.AdapterProvider
import app.ads.amazon.AmazonBidAdapter
import app.ads.amazon.AmazonBidProvider
import app.ads.bidmachine.BidMachineBidAdapter
import app.ads.bidmachine.BidMachineBidProvider
import app.ads.facebook.prebid.banner.FacebookBannerBidder
import app.ads.facebook.prebid.banner.FacebookBannerProvider
import app.ads.pubnative.PubNativeBidAdapter
import app.ads.pubnative.PubNativeBidProvider
import app.ads.smaato.SmaatoBidAdapter
import app.ads.smaato.SmaatoBidProvider

class BidProviderList(
    amazonBidProvider: AmazonBidProvider,
    bidMachineBidProvider: BidMachineBidProvider,
    pubNativeBidProvider: PubNativeBidProvider,
    smaatoBidProvider: SmaatoBidProvider,
    facebookBidProvider: FacebookBannerProvider
) : AdapterProvider {

    private val bidProviders: List<BidAdapter> = listOf(
        AmazonBidAdapter(amazonBidProvider),
        BidMachineBidAdapter(bidMachineBidProvider),
        PubNativeBidAdapter(pubNativeBidProvider),
        SmaatoBidAdapter(smaatoBidProvider),
        FacebookBannerBidder(facebookBidProvider)
    )

    /**
     * Returns the stored list each time; no new list is built per call, so every caller sees the
     * same adapters.
     */
    override fun getAdapters(): List<BidAdapter> = bidProviders

}
