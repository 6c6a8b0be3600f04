/*
 * Holds at most one bid for an ad type and drops it after a delay posted on a Handler, which by
 * default runs on the main looper after ten minutes. A successful compareAndSetBid restarts the
 * timer; when the timer fires, the bid is polled out and onBidExpired runs on the handler's
 * thread. pollBid removes the bid and cancels any pending expiry.
 */
package ads.prebid.cache

import ads.badge.AdType
import ads.prebid.core.Bid
import ads.prebid.log.AdLog
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import java.util.concurrent.atomic.AtomicReference

internal class BidCache(
    private val adType: AdType,
    private val expirationMillis: Long = 60 * 10 * DateUtils.SECOND_IN_MILLIS,
    private val handler: Handler = Handler(Looper.getMainLooper()),
    private val onBidExpired: () -> Unit
) {

    private val currentBid = AtomicReference<Bid>()

    val bid: Bid?
        get() = currentBid.get()

    private val expirationRunnable: Runnable = Runnable { expire() }

    private fun expire() {
        AdLog.d("$adType bid expired: $currentBid")
        pollBid()
        onBidExpired()
    }

    fun cancelExpiration() {
        handler.removeCallbacks(expirationRunnable)
    }

    fun compareAndSetBid(expected: Bid?, newBid: Bid): Boolean {
        // Stores the new bid only if the cached bid is the same reference as expected, so passing
        // null adds only to an empty cache.
        val result = currentBid.compareAndSet(expected, newBid)
        if (result) {
            AdLog.d("$adType bid added to cache: $currentBid")
            resetExpiration()
        } else {
            AdLog.i("$adType bid add to cache skipped, old bid not as expected")
        }
        return result
    }

    fun pollBid(): Bid? {
        cancelExpiration()
        return currentBid.getAndSet(null)
    }

    fun resetExpiration() {
        cancelExpiration()
        scheduleExpiration()
    }

    fun scheduleExpiration() {
        handler.postDelayed(expirationRunnable, expirationMillis)
    }
}
