/*
 * Runs one post-bid auction over a fixed adapter list. start builds a Single that asks all
 * adapters at once and feeds each success to the synchronized offer, which keeps the best. It
 * yields that best when all answers are in or the timeout fires. result and running are volatile,
 * so other threads can poll getResult and isRunning meanwhile.
 */
package app.bid.core.auction

import app.bid.core.PostBidBidder
import app.bid.core.PostBidResult
import app.sdk.ads.postbid.rewarded.PostBidParams
import io.reactivex.Observable
import io.reactivex.Single
import java.util.concurrent.TimeUnit

/**
 * One PostBid auction: every adapter is asked at once; the best success so far (highest price,
 * then highest priority) is the result, and each loser is destroyed.
 */
internal class PostBidAuction<AdT : Any>(
    private val adapters: List<PostBidBidder<PostBidParams, AdT>>,
    private val priceFloor: Double,
    private val params: PostBidParams,
    private val timeoutMillis: Long
) {
    @Volatile
    private var result: PostBidResult.Success<AdT>? = null

    @Volatile
    private var running = false

    fun getResult(): PostBidResult<AdT>? = result

    fun isRunning(): Boolean = running

    fun start(): Single<PostBidResult<AdT>> {
        val answers = Observable.fromIterable(adapters)
            .flatMapSingle { it.requestBid(priceFloor, params) }
            .doOnNext { if (it is PostBidResult.Success) offer(it) }
        // A timeout of 0 or less waits for every adapter; otherwise takeUntil cuts off late
        // answers.
        val limited = if (timeoutMillis > 0) answers.takeUntil(Observable.timer(timeoutMillis, TimeUnit.MILLISECONDS)) else answers
        return limited
            .ignoreElements()
            .toSingle<PostBidResult<AdT>> { result ?: PostBidResult.Fail(null, "No fill.") }
            .doOnSubscribe { running = true }
            .doFinally { running = false }
    }

    @Synchronized
    private fun offer(candidate: PostBidResult.Success<AdT>) {
        val best = result
        // Ties on price go to higher priority: with two bids at 1.5 and priorities 2 and 3, the
        // priority-3 bid wins and the other is destroyed.
        if (best == null || candidate.price > best.price || (candidate.price == best.price && candidate.priority > best.priority)) {
            result = candidate
            // The old best is destroyed only after the new one is stored.
            best?.destroy()
        } else {
            candidate.destroy()
        }
    }
}
