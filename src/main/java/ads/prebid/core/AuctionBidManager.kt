/*
 * Runs auctions across the enabled bid adapters and keeps only the highest-priced bid in a shared
 * cache, which requests poll. Only the first request of a session, when the config enables it, may
 * wait on a subject instead. It waits until all in-flight loads end or a timer fires. Each
 * handed-out result and each cache expiry starts a new auction, so the cache refills between
 * requests. The shared map of in-flight loads becoming empty marks the end of a round.
 */
package ads.prebid.core

import ads.badge.AdType
import ads.ImpressionId
import app.sdk.ads.bid.adapter.AdapterResult
import app.sdk.ads.bid.adapter.BidAdapter
import ads.prebid.analytics.AdAttemptReporter
import ads.prebid.analytics.BidAttemptDataImpl
import ads.prebid.cache.BidCache
import ads.prebid.config.PreBidConfig
import app.sdk.ads.bid.di.BidDependencies
import app.sdk.ads.bid.log.BidManagerLog
import app.lifecycle.activity.flows.LifecycleEvent.Companion.SESSION_STARTED
import app.utils.ClockProvider
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.SingleSubject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

internal class AuctionBidManager(
    di: BidDependencies,
    initialConfig: PreBidConfig,
    private val adType: AdType,
    private val tag: String = "[${adType.value.uppercase()}]"
) : AbstractBidManager(initialConfig) {

    private val clock: ClockProvider = di.clock
    private val reporter: AdAttemptReporter = di.reporter
    private val adapterProvider: AdapterProvider = di.adapterProvider
    /**
     * When the cached bid expires, its callback runs an auction directly, on the thread the cache
     * calls it from.
     */
    private val bidCache: BidCache = BidCache(
        adType = adType,
        onBidExpired = {
            runAuction()
        }
    )

    // <adapter.id to loadDisposable>
    private val loadDisposables = ConcurrentHashMap<String, Disposable>()

    /**
     * Holds the subject of the first-session request still waiting, or null when none waits.
     */
    private val firstAttemptSubject = AtomicReference<SingleSubject<BidResult>?>()
    private var firstAttemptTimeoutDisposable: Disposable? = null

    private val firstSessionAttempt: AtomicBoolean = AtomicBoolean(true)
    /**
     * Each lifecycle event whose state equals SESSION_STARTED re-arms the first-session flag.
     */
    private val sessionSubscription: Disposable = di.lifecycle.events
            .map { it.state }
            .filter { isSessionStart(it) }
            .subscribe { resetFirstSessionAttempt(it) }

    private fun startAuction() {
        // Moves the auction onto the computation scheduler, so requestBid returns without waiting
        // on adapters.
        Completable.fromAction { runAuction() }
            .subscribeOn(Schedulers.computation())
            .subscribe()
    }

    /**
     * On either path the returned Single passes its result to onBidFinished, which starts another
     * auction.
     */
    override fun requestBid(impressionId: ImpressionId): Single<out BidResult> {
        BidManagerLog.i(
            """${tag} Bid requested: 
                |firstSessionAttempt=${firstSessionAttempt.get()}, 
                |firstSessionAttemptEnabled=${config.firstAttemptEnabled}, 
                |$impressionId""".trimMargin()
        )

        // Any cached bid is polled and accepted before the path is chosen.
        val bidPrefetch = buildResult()
        // getAndSet lets only one request per session take the waiting path, even under concurrent
        // calls. When the feature is off, the short-circuit leaves the flag set.
        return if (config.firstAttemptEnabled && firstSessionAttempt.getAndSet(false)) {
            if (bidPrefetch is BidResult.Success) {
                BidManagerLog.d("$tag Finish FirstSessionAttempt with current bid")
                Single.just(bidPrefetch)
            } else {
                BidManagerLog.v("$tag FirstSessionAttempt waiting bid: tmax=${config.firstAttemptTimeout}")
                // If loads are already in flight, no auction starts, and those loads ending still
                // resolve the subject through onAllAdaptersDone.
                if (loadDisposables.isEmpty()) {
                    startAuction()
                }
                SingleSubject.create<BidResult>()
                        .also { subject ->
                            // A caller of an earlier session still waiting is resolved first, so
                            // its subject and timer are not left to this one.
                            finishFirstAttempt()
                            firstAttemptSubject.set(subject)
                            // Example: with firstAttemptTimeout 3000 and no round ending first,
                            // the caller gets after 3000 ms whatever bid the cache holds, or
                            // Fail("Bid timeout.").
                            firstAttemptTimeoutDisposable = Completable
                                .timer(config.firstAttemptTimeout, TimeUnit.MILLISECONDS)
                                .subscribe {
                                    onFirstAttemptTimeout()
                                }
                        }
            }
        } else {
            Single.just(bidPrefetch)
        }.doOnSuccess { bidResult ->
            onBidFinished(impressionId, bidResult)
        }
    }

    private fun runAuction() {
        // When an auction starts nothing, the map stays empty, and a waiting first attempt then
        // resolves only by its timer.
        if (isDestroyed) {
            BidManagerLog.v("${tag} Auction is skipped: destroyed")
            return
        }

        if (!config.isEnabled) {
            BidManagerLog.v("${tag} Auction is skipped: disabled")
            return
        }

        // An adapter still loading is not asked again.
        val adaptersToLoad = adapterProvider.adapters
            .filter { adapter ->
                adapter.isEnabled && !loadDisposables.containsKey(adapter.id)
            }

        if (adaptersToLoad.isEmpty()) {
            BidManagerLog.v("${tag} Auction is skipped: no adapters to load")
            return
        }

        BidManagerLog.d("$tag Load bid with ${adaptersToLoad.joinToString { it.id }}")
        adaptersToLoad.forEach { adapter ->
            val attemptBuilder = BidAttemptDataImpl.Builder().apply {
                setAdGroupName(adapter.adGroupName)
                setAdUnitName(adapter.adUnitName)
                setStartTimestamp(clock.nowTimestamp())
            }

            // A placeholder holds the adapter's place from before the subscribe, so a load that
            // completes on another thread before its disposable is stored still finds an entry to
            // remove.
            val placeholder = Disposables.empty()
            loadDisposables[adapter.id] = placeholder
            val disposable = adapter.requestBid()
                .doOnSuccess { adapterResult ->
                    onAdapterResult(attemptBuilder, adapterResult)
                }
                .ignoreElement()
                .onErrorComplete()
                .subscribe {
                    onAdapterCompleted(attemptBuilder, adapter)
                }

            // The lock pairs with onDestroy. A load started after destroy is disposed at once and
            // never added to the map, nor is one that already completed and removed its placeholder.
            synchronized(this) {
                if (!isDestroyed) {
                    loadDisposables.replace(adapter.id, placeholder, disposable)
                } else {
                    disposable.dispose()
                }
            }
        }
    }

    override fun onDestroy() {
        // isDestroyed is already true here, so each load is either stored before this block and
        // disposed here, or disposes itself in runAuction.
        synchronized(this) {
            loadDisposables.forEach { (_, disposable) -> disposable.dispose() }
            loadDisposables.clear()
        }

        sessionSubscription.dispose()
        // Takes any cached bid out without accepting or rejecting it.
        bidCache.pollBid()
    }

    private fun onAdapterResult(attemptBuilder: BidAttemptDataImpl.Builder, adapterResult: AdapterResult) {
        attemptBuilder.setEndTimestamp(clock.nowTimestamp())
        when (adapterResult) {
            is AdapterResult.Success -> {
                val bid = adapterResult.bid

                attemptBuilder.setCpm(bid.price)
                // Example: with a minimum of 0.5 for the network, a 0.4 bid is rejected and
                // reported as min_price_limit, while 0.5 is cached.
                if (bid.price < config.getMinPrice(bid.network)) {
                    attemptBuilder.setIssue("min_price_limit")
                    bid.reject()
                } else {
                    enqueueBid(bid)
                }
            }
            is AdapterResult.Fail -> {
                attemptBuilder.setIssue(adapterResult.error)
            }
        }
    }

    private fun onAdapterCompleted(attemptBuilder: BidAttemptDataImpl.Builder, adapter: BidAdapter) {
        attemptBuilder.setEndTimestamp(clock.nowTimestamp())
        reporter.report(adType, attemptBuilder.build())
        loadDisposables.remove(adapter.id)

        // The attempt is reported before its entry is removed, so the round ends only after its
        // last report.
        if (loadDisposables.isEmpty()) {
            onAllAdaptersDone()
        }
    }

    private fun enqueueBid(bid: Bid) {
        var isBidApplied = false
        // Example: with 1.2 cached, a bid of 1.0 or 1.2 is rejected; a 1.5 bid replaces it and 1.2
        // is rejected. If another thread changed the cache after the read, the compare-and-set
        // fails and the loop retries with the fresh value.
        while (!isBidApplied) {
            val previousBid: Bid? = bidCache.bid
            if (previousBid != null && previousBid.price >= bid.price) {
                isBidApplied = true
                bid.reject()
            } else {
                isBidApplied = bidCache.compareAndSetBid(expected = previousBid, newBid = bid)
                if (isBidApplied) {
                    previousBid?.reject()
                }
            }
        }
    }

    private fun onBidFinished(impressionId: ImpressionId, result: BidResult) {
        BidManagerLog.i(
            """${tag} Bid request finished: 
                        |result=${result}, 
                        |$impressionId""".trimMargin()
        )
        startAuction()
    }

    private fun onAllAdaptersDone() {
        finishFirstAttempt()
    }

    private fun onFirstAttemptTimeout() {
        BidManagerLog.v("${tag} FirstSessionAttempt timeout triggered")
        finishFirstAttempt("Bid timeout.")
    }

    private fun finishFirstAttempt(error: String = "Empty.") {
        // Taken and cleared at once, so only one of the two paths polls and hands out the bid.
        val attemptSubject: SingleSubject<BidResult> = firstAttemptSubject.getAndSet(null) ?: return

        firstAttemptTimeoutDisposable?.dispose()
        firstAttemptTimeoutDisposable = null

        // The error text reaches the caller only when the cache is empty: "Empty." after a round
        // ends, "Bid timeout." after the timer fires.
        val attempt: BidResult = buildResult(error)
        BidManagerLog.d("${tag} Finish FirstSessionAttempt: $attempt")
        attemptSubject.onSuccess(attempt)
    }

    private fun buildResult(error: String = "Empty."): BidResult {
        val bid = bidCache.pollBid()
        return if (bid != null) {
            bid.accept()
            BidResult.Success(bid)
        } else {
            BidResult.Fail(error)
        }
    }

    private fun isSessionStart(code: Int): Boolean = code == SESSION_STARTED

    private fun resetFirstSessionAttempt(state: Int) {
        firstSessionAttempt.set(true)
    }
}
