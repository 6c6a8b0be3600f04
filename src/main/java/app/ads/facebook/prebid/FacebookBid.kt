/*
 * Holds one Facebook bid and tells Facebook whether it won or lost the auction. accept and reject
 * share the isReported flag, so whichever runs first sends its notice, and any later call to
 * either only logs a warning.
 */
package app.ads.facebook.prebid

import com.lorrafen.ads.AdNetwork
import com.facebook.biddingkit.gen.BidWithNotification
import ads.prebid.core.Bid
import app.lib.ads.prebid.log.AdLog
import app.lib.ads.utils.LoggingObserver
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

/**
 * Facebook bid that reports the auction result to Facebook once.
 */
class FacebookBid(
    network: AdNetwork,
    adapterId: String,
    price: Float,
    payload: String,
    private val networkBid: BidWithNotification
) : Bid(network, adapterId, price, payload) {

    override fun reject() {
        if (isReported) {
            AdLog.logger.warn("Already reported to Facebook. Ignore")
            return
        }

        // The flag is set before the notice is sent, so a later call already finds it set even
        // while the first notice is still pending.
        isReported = true

        val logger = AdLog.logger
        logger.debug("Report Facebook loss")
        // The notice runs on the io scheduler and does not block the caller. A failure is logged
        // and swallowed, so the flag stays set and no retry happens.
        Completable.fromAction { networkBid.notifyLoss() }
            .subscribeOn(Schedulers.io())
            .doOnError(LoggingObserver("Report Facebook loss failed", logger))
            .onErrorComplete()
            .subscribe()
    }

    override fun accept() {
        if (isReported) {
            AdLog.logger.warn("Already reported to Facebook. Ignore")
            return
        }

        isReported = true

        val logger = AdLog.logger
        logger.debug("Report Facebook win")
        Completable.fromAction { networkBid.notifyWin() }
            .subscribeOn(Schedulers.io())
            .doOnError(LoggingObserver("Report Facebook win failed", logger))
            .onErrorComplete()
            .subscribe()
    }

}
