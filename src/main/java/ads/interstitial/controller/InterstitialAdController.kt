/*
 * Manages a single interstitial ad slot. Loading runs in three stages: pre-bid, then the mediator
 * with the bid, then a post-bid auction floored at the mediator ad's revenue. The winning ad is
 * kept in currentAd and shown on request after a series of checks. Loads are started by the init
 * subscriptions (the enable flag, foreground, first connectivity, mediator initialisation), by a
 * retry timer after a cycle ends without an ad, and by the held ad's own state stream. Every stage
 * shares the loading flag, loadState and compositeDisposable: each stage returns early once
 * loading is false, and each report clears the subscriptions before starting the next stage.
 */
package ads.interstitial.controller

import android.app.Activity
import ads.badge.AdProvider
import ads.badge.ActivityWaiter
import ads.badge.AdType
import ads.badge.ShowTimeTracker
import ads.badge.impression.ImpressionData
import ads.impression.ImpressionIdProvider
import ads.badge.controller.analytics.AdControllerLoadStateInfo
import ads.badge.controller.analytics.AdLoadStateEvent
import ads.badge.controller.analytics.attempt.AttemptLogger
import ads.badge.controller.analytics.attempt.AttemptPrice
import ads.badge.controller.level.LevelAttemptCounter
import ads.badge.controller.common.AdConfigController
import ads.badge.controller.common.RetryDelays
import ads.badge.mediator.MediatorProvider
import ads.badge.mediation.adapter.NetworkMapper
import ads.badge.mediation.adapter.result.load.MediatorResult
import ads.badge.utils.ThreadUtils
import ads.interstitial.controller.analytics.InterstitialAnalytics
import ads.interstitial.controller.config.AdConfig
import ads.interstitial.controller.di.InterstitialDi
import ads.interstitial.controller.log.AdLog
import ads.prebid.core.Bid
import ads.prebid.core.BidProvider
import ads.prebid.core.BidResult
import app.bid.core.auction.PostBidAuction
import app.bid.core.PostBidResult
import app.bid.core.provider.PostBidProvider
import app.lifecycle.activity.fragment.AppStateFlows
import app.lifecycle.activity.fragment.AppStateFlowsImpl
import app.lifecycle.activity.state.ActivityStateSource
import app.ixnerio.None
import app.ixnerio.Option
import app.ixnerio.Some
import app.utils.ClockProvider
import app.impression.ImpressionEvent
import app.web.ConnectionManager
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * All collaborators are read from the constructor argument once; adConfig is the only one later
 * replaced, by updateConfig.
 */
internal class InterstitialAdController(
    di: InterstitialDi
) : AdController {

    private val adConfigController: AdConfigController = di.adConfigController()

    private val impressionIdHolder: ImpressionIdProvider = di.impressionIdHolder()
    /**
     * Supplies the delay before a retry after a cycle ends with no ad, and is reset once a cycle
     * ends with an ad held.
     */
    private val retryDelays: RetryDelays = di.retryDelays()

    private val preBidProvider: BidProvider = di.preBidProvider()
    private val mediatorProvider: MediatorProvider = di.mediatorProvider()
    /**
     * Typed on InterstitialAd, so a successful auction hands back an ad that can go straight into
     * currentAd.
     */
    private val postBidProvider: PostBidProvider<InterstitialAd> = di.postBidProvider()

    private val analytics: InterstitialAnalytics = di.analytics()
    private val clock: ClockProvider = di.clock()
    private val showTimeTracker: ShowTimeTracker = di.showTimeTracker()
    /**
     * Receives the integer states forwarded from the held ad; getStateChanges and the init
     * subscription that emits None on state 4 both read from it.
     */
    private val stateTracker: AdStateTracker = di.stateTracker()

    private val networkMonitor: ConnectionManager = di.networkMonitor()
    private val appStateMonitor: AppStateFlows = di.appStateMonitor()
    private val activityProvider: ActivityStateSource = di.activityProvider()
    private val settings: InterstitialSettings = di.settings()
    private val levelAttemptCounter: LevelAttemptCounter = di.levelAttemptCounter()

    /**
     * Holds the pending retry timer from scheduleCache; cancelCacheTimer disposes it at the start
     * of each load attempt and when the app goes to background.
     */
    private var cacheDisposable: Disposable? = null
    /**
     * True from the start of a load cycle until onLoadFinished; each stage checks it first, so a
     * cycle ended by interruptLoad stops at its next step.
     */
    @Volatile private var loading: Boolean = false
    /**
     * Holds the current stage name ('loading_prebid', 'loading_mediator', 'loading_postbid'),
     * 'idle' after a cycle, or a refusal reason such as 'no_connection' from loadAd; show reports
     * it as the failure status.
     */
    @Volatile private var loadState: String = "idle"
    /**
     * Non-null only while a post-bid auction has been started and not yet reported, so
     * interruptLoad can take its result early.
     */
    private var postBidAuction: PostBidAuction<InterstitialAd>? = null
    /**
     * Holds the subscriptions of the running stage; clearing it on each stage report and when
     * loading turns false drops callbacks from a stage that is no longer current.
     */
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    private val loadStateSubject: PublishSubject<AdControllerLoadStateInfo> = PublishSubject.create()
    override val loadStateStream: Observable<AdControllerLoadStateInfo> = loadStateSubject

    private val impressionSubject: PublishSubject<Option<ImpressionData>> = PublishSubject.create()
    override val impressionStream: Observable<Option<ImpressionData>> = impressionSubject

    /**
     * The loaded ad, or null; it changes only through setCurrentAd, which destroys the previous ad
     * first.
     */
    private var currentAd: InterstitialAd? = null

    /**
     * Starts from the injected config and is swapped by updateConfig when a different config
     * arrives.
     */
    private var adConfig: AdConfig = di.adConfig()

    private val revenueSubject: PublishSubject<Double> = PublishSubject.create()
    override val revenueStream: Observable<Double> = revenueSubject

    /**
     * Collects one attempt per load cycle: loadAd starts it, each stage sets a provider and logs a
     * result, and onLoadFinished reads it.
     */
    private val attemptLogger = AttemptLogger(AdType.INTERSTITIAL, clock, AdLog.logger)

    /**
     * The subscriptions below can each call loadAd. Overlapping triggers do no harm because loadAd
     * returns early while loading or while an ad is held.
     */
    init {
        // First, subscribe to enable / disable
        adConfigController.observeEnabled()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { enabled ->
                if (enabled) {
                    loadAd()
                } else {
                    // Disabling ends any running cycle and destroys a post-bid ad already won; a
                    // held ad is dropped only when it reports not available, so an available one
                    // is kept.
                    interruptLoad(cancel = true)
                    if (currentAd?.isAvailable() == false) {
                        setCurrentAd(null)
                    }
                }
            }

        // Then start auto load after that
        appStateMonitor.asObservable(true)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { state ->
                if (state == AppStateFlowsImpl.FOREGROUND) {
                    // Foreground starts a load; background only cancels the retry timer, so a
                    // cycle already running goes on.
                    loadAd()
                } else if (state == AppStateFlowsImpl.BACKGROUND) {
                    cancelCacheTimer()
                }
            }

        // Then start auto load after that
        networkMonitor.observeConnectivity()
            .filter { isAvailable -> isAvailable }
            .take(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Only the first report of available connectivity triggers a load, because take(1)
                // completes the stream after one true value.
                loadAd()
            }

        // Then start auto load after that
        mediatorProvider.observeInitialised()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Each emission of the initialised stream triggers an attempt; loadAd itself still
                // refuses while isInitialized is false.
                loadAd()
            }

        // Send an empty impression option once the ad is closed (state 4)
        stateTracker.observeStates()
            .filter { state -> state == 4 }
            .subscribe {
                // Unlike the other subscriptions this one has no observeOn, so the None is emitted
                // on the thread that delivers the state.
                impressionSubject.onNext(None)
            }
    }

    /**
     * Returns data only when the held ad reports itself available; an ad that is held but not
     * available yields null.
     */
    override fun getCurrentImpression(): ImpressionData? {
        return currentAd
            ?.takeIf(InterstitialAd::isAvailable)
            ?.impressionData
    }

    override fun getStateChanges(): Observable<Int> {
        return stateTracker.observeStates()
    }

    override fun getAdConfig(): AdConfig {
        return adConfig
    }

    /**
     * An equal config is ignored, so repeated delivery does not reset the dependants; a new one is
     * pushed to the server enable flag, the retry delays and both bid providers.
     */
    override fun updateConfig(config: AdConfig) {
        if (adConfig == config) {
            return
        }
        AdLog.logger.info("New config received: $config")
        adConfig = config
        adConfigController.setServerEnabled(config.isEnabled)
        retryDelays.updateConfig(config.cacheConfig)
        preBidProvider.updateConfig(config.preBidConfig)
        postBidProvider.updateConfig(config.postBidConfig)
    }

    /**
     * The checks before logShowRequested return false with only logs (the two time limits also log
     * a limit event). The later checks produce a status that is sent to logShowFailed unless it is
     * 'success', the only status that returns true.
     */
    override fun show(placement: String): Boolean {
        AdLog.logger.info("Show attempt")
        val status: String

        if (!adConfigController.isServerEnabled()) {
            AdLog.logger.info("Show attempt failed: disabled on server.")
            return false
        }
        if (!adConfigController.isLocallyEnabled()) {
            AdLog.logger.info("Show attempt failed: disabled locally.")
            return false
        }
        if (!adConfig.isOfflineAllowed && !networkMonitor.isNetworkAvailable) {
            AdLog.logger.info("Show attempt failed: network is not available")
            return false
        }
        // Elapsed time since the last show is compared with the configured delay in the clock's
        // units; e.g. with delay 30 and 12 elapsed, 12 < 30 refuses the show with 'inter_time'.
        if ((clock.nowTimestamp() - showTimeTracker.lastInterstitial) < adConfig.delay) {
            AdLog.logger.info("Show attempt failed: limited by interstitial.")
            analytics.logShowLimited(
                placement,
                "inter_time",
                adConfig.delay
            )
            return false
        }
        if ((clock.nowTimestamp() - showTimeTracker.lastRewarded) < adConfig.getRewardedDelay()) {
            AdLog.logger.info("Show attempt failed: limited by rewarded.")
            analytics.logShowLimited(
                placement,
                "rewarded_time",
                adConfig.getRewardedDelay()
            )
            return false
        }

        analytics.logShowRequested(placement)

        // Read before the level check but used only once the checks before it pass.
        val activity: Activity? = activityProvider.resumedActivity
        if (isBlockedByLevelAttempt(placement)) {
            AdLog.logger.info("Show attempt failed: blocked by level attempt")
            status = "level_attempt"
        } else if (!adConfig.isPlacementEnabled(placement)) {
            AdLog.logger.info("Show attempt failed: placement $placement disabled.")
            status = "placement_disabled"
        } else if (activity == null) {
            AdLog.logger.info("Show attempt failed: no resumed activity.")
            status = "background"
        } else if (currentAd?.isAvailable() == true) {
            AdLog.logger.warning("Show attempt failed: already showing.")
            status = "showing"
        } else {
            // The show logic runs on the main thread. From another thread the same block runs
            // through a Single subscribed on the main thread, and the caller blocks for the
            // result, with any exception turned into 'no_fill'.
            status = if (ThreadUtils.isMainThread()) {
                // With isWaitForLoad set, a running cycle is not cut short: the status is
                // 'wait_postbid' when the mediator ad is already held, else the current stage
                // name.
                if (loading && adConfig.isWaitForLoad) {
                    AdLog.logger.info("Show attempt failed: load in progress")
                    if (currentAd != null) "wait_postbid" else loadState
                } else {
                    // Otherwise a running post-bid auction is stopped and its winner, if any, is
                    // adopted before showing, so the best ad ready so far is used.
                    interruptLoad(cancel = false)
                    if (currentAd?.show(placement, activity) == true) {
                        // Once this flag is set, isBlockedByLevelAttempt returns false at its
                        // second check; the impression id holder is reset before the impression is
                        // published.
                        settings.wasInterstitialShown.set(true)
                        impressionIdHolder.resetId()
                        impressionSubject.onNext(Some(currentAd!!.impressionData))
                        "success"
                    } else {
                        AdLog.logger.info("Show attempt failed: not cached.")
                        // The last stage name or refusal reason in loadState is reported instead
                        // of 'no_fill' unless it is 'idle'.
                        if (loadState != "idle") loadState else "no_fill"
                    }
                }
            } else {
                Single
                    .fromCallable {
                        return@fromCallable if (loading && adConfig.isWaitForLoad) {
                            AdLog.logger.info("Show attempt failed: load in progress")
                            if (currentAd != null) "wait_postbid" else loadState
                        } else {
                            interruptLoad(cancel = false)
                            if (currentAd?.show(placement, activity) == true) {
                                settings.wasInterstitialShown.set(true)
                                impressionIdHolder.resetId()
                                impressionSubject.onNext(Some(currentAd!!.impressionData))
                                "success"
                            } else {
                                AdLog.logger.info("Show attempt failed: not cached.")
                                if (loadState != "idle") loadState else "no_fill"
                            }
                        }
                    }
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .onErrorReturnItem("no_fill")
                    .blockingGet()
            }
        }

        val isSuccess = status == "success"
        if (!isSuccess) {
            analytics.logShowFailed(placement, status)
        }

        return isSuccess
    }

    /**
     * True whenever an ad is held and the placement is enabled; it does not ask the ad whether it
     * is available or apply the show limits.
     */
    override fun isAvailable(placement: String): Boolean {
        return currentAd != null && adConfig.isPlacementEnabled(placement)
    }

    override fun enable() {
        adConfigController.setLocallyEnabled(true)
    }

    override fun disable() {
        adConfigController.setLocallyEnabled(false)
    }

    /**
     * Does nothing outside a load cycle. With cancel, a won post-bid ad is destroyed and the cycle
     * always ends. Without cancel, a won post-bid ad replaces currentAd, and the cycle ends only
     * if an ad is then held, so a cycle with nothing loaded keeps running its later stages.
     */
    private fun interruptLoad(cancel: Boolean) {
        if (!loading) {
            return
        }
        if (cancel) {
            AdLog.logger.info("Load cycle interrupted: ${impressionIdHolder.getId()}")
            postBidAuction?.getResult()?.let { result ->
                if (result is PostBidResult.Success) {
                    result.ad.destroy()
                }
            }
            postBidAuction = null
            // onLoadFinished clears loading and the stage subscriptions, so callbacks still
            // pending from the cancelled stage are dropped.
            onLoadFinished()
        } else {
            if (postBidAuction?.isRunning() == true || currentAd != null) {
                AdLog.logger.debug("PostBid auction interrupted")
                postBidAuction?.getResult()?.let { result ->
                    if (result is PostBidResult.Success) {
                        // setCurrentAd destroys the mediator ad held so far before storing the
                        // post-bid winner.
                        setCurrentAd(result.ad)
                    }
                }
            }
            postBidAuction = null

            if (currentAd != null) {
                AdLog.logger.info("Load cycle interrupted: ${impressionIdHolder.getId()}")
                onLoadFinished()
            }
        }
    }

    /**
     * Blocks shows until the first interstitial has been shown, comparing the level attempt count
     * with the configured limit. Example with limit 3 and firstPlacements ['a']: count 2 blocks
     * everything, count 3 allows only 'a', count 4 allows any placement. A limit of 0 or an
     * earlier show never blocks.
     */
    private fun isBlockedByLevelAttempt(placement: String): Boolean {
        return if (adConfig.levelConfig.limit() == 0) {
            false // Disabled from config
        } else if (settings.wasInterstitialShown.get()) {
            false // Interstitial was shown at least one time
        } else {
            val clientLevelAttempt = levelAttemptCounter.count()
            val configLevelAttempt = adConfig.levelConfig.limit()
            val firstPlacements = adConfig.levelConfig.firstPlacements()

            when {
                clientLevelAttempt < configLevelAttempt -> {
                    AdLog.logger.debug("Show attempt failed: first show not passed, limit not reached, clientLevelAttempt=$clientLevelAttempt, configLevelAttempt=$configLevelAttempt")
                    true
                }
                // At exactly the limit, an empty firstPlacements still blocks, so shows wait until
                // the count passes the limit.
                clientLevelAttempt == configLevelAttempt && firstPlacements.isEmpty() -> {
                    AdLog.logger.debug("Show attempt failed: first show not passed, limit reached, but firstPlacements is empty, placement=$placement")
                    true
                }
                clientLevelAttempt == configLevelAttempt && !firstPlacements.contains(placement) -> {
                    AdLog.logger.debug("Show attempt failed: first show not passed, limit reached, but placement is not first, placement=$placement, firstPlacements=$firstPlacements")
                    true
                }
                else -> {
                    // clientLevelAttempt > configLevelAttempt
                    // or
                    // limit reached and placement in firstPlacements
                    false
                }
            }
        }
    }

    /**
     * Synchronized because calls arrive from several subscriptions, one of them a timer callback
     * not moved to the main thread. Only the first failing check applies. Only the background,
     * mediator and connection refusals update loadState, and the retry timer is cancelled even
     * when the attempt is refused.
     */
    @Synchronized
    private fun loadAd() {
        val logger = AdLog.logger
        logger.debug("Load attempt")

        cancelCacheTimer()
        when {
            !adConfigController.isServerEnabled() -> {
                logger.info("Load attempt failed: disabled on server.")
            }
            !adConfigController.isLocallyEnabled() -> {
                logger.info("Load attempt failed: disabled locally.")
            }
            activityProvider.startedCount == 0 -> {
                logger.info("Load attempt failed: app in background.")
                loadState = "background"
            }
            !mediatorProvider.isInitialized() -> {
                logger.info("Load attempt failed: mediator not initialized.")
                loadState = "mediator_not_initialized"
            }
            !networkMonitor.isNetworkAvailable -> {
                logger.info("Load attempt failed: no connection.")
                loadState = "no_connection"
            }
            loading -> {
                logger.info("Load attempt failed: already loading.")
            }
            currentAd != null -> {
                logger.info("Load attempt failed: already loaded.")
            }
            else -> {
                // Set before the stages start, so a concurrent call falls into the 'already
                // loading' branch.
                setLoading(true)
                logger.info("Load cycle started: ${impressionIdHolder.getId()}")
                analytics.logLoadStarted(impressionIdHolder.getId())
                attemptLogger.start(impressionIdHolder.getId())

                val runnable = Runnable {
                    loadPreBid()
                }
                // The stages run on the main thread; from another thread the pre-bid stage is
                // posted there instead of running inline.
                if (ThreadUtils.isMainThread()) {
                    runnable.run()
                } else {
                    Completable.fromAction { runnable.run() }
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe()
                }
            }
        }
    }

    /**
     * First stage of the cycle. Every outcome (bid, no bid, exception, or mediator disabled) ends
     * in reportPreBidResult, which moves on to the mediator stage.
     */
    private fun loadPreBid() {
        if (!loading) {
            return
        }
        val logger = AdLog.logger
        logger.debug("Load PreBid block")
        loadState = "loading_prebid"
        loadStateSubject.onNext(AdLoadStateEvent(AdType.INTERSTITIAL, impressionIdHolder.getId().getId(), AdProvider.PREBID))
        attemptLogger.setProvider(AdProvider.PREBID)

        // The bid is requested only when the mediator is enabled for interstitials; otherwise the
        // stage fails at once with a fixed error.
        if (mediatorProvider.isEnabled(AdType.INTERSTITIAL)) {
            val disposable = preBidProvider.requestBid(impressionIdHolder.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (result is BidResult.Success) {
                        AdLog.logger.info("PreBid finished with $result")
                        reportPreBidResult(bid = result.bid)
                    } else if (result is BidResult.Fail) {
                        AdLog.logger.info("PreBid finished without bid: ${result.error}")
                        reportPreBidResult(error = result.error)
                    }
                }, { error ->
                    AdLog.logger.error("PreBid finished with exception", error)
                    reportPreBidResult(throwable = error)
                })
            // Added so that reportPreBidResult's clear, or setLoading(false), drops the request
            // once the cycle moves on or ends.
            compositeDisposable.add(disposable)
        } else {
            logger.info("Mediator disabled or not ready")
            reportPreBidResult(error = "Mediator disabled or not ready")
        }
    }

    /**
     * Second stage: loads through the mediator with the pre-bid bid, which is null when pre-bid
     * failed, and passes the loaded ad's revenue on as the post-bid floor.
     */
    private fun loadMediatorBlock(bid: Bid?) {
        if (!loading) {
            return
        }
        val logger = AdLog.logger
        logger.debug("Load Mediator block with bid: $bid")
        loadState = "loading_mediator"
        loadStateSubject.onNext(AdLoadStateEvent(AdType.INTERSTITIAL, impressionIdHolder.getId().getId(), AdProvider.MEDIATOR))

        if (mediatorProvider.isEnabled(AdType.INTERSTITIAL)) {
            // While this stage runs, each mediator impression is republished on loadStateStream
            // with its network and creative id; the subscription ends when reportMediatorResult
            // clears the disposables.
            val impressionDisposable = mediatorProvider.impressionEvents()
                .filter { it is ImpressionEvent.Impression }
                .map { it as ImpressionEvent.Impression }
                .subscribe { event ->
                    val network = NetworkMapper.toAdNetwork(event.impressionData)
                    loadStateSubject.onNext(
                        AdLoadStateEvent(
                            AdType.INTERSTITIAL,
                            impressionIdHolder.getId().getId(),
                            AdProvider.MEDIATOR,
                            network,
                            event.impressionData.creativeId
                        )
                    )
                }
            compositeDisposable.add(impressionDisposable)

            // The load waits for the first activity from ActivityWaiter; firstOrError fails the
            // stage if that stream completes without one.
            val mediatorDisposable = ActivityWaiter.waitFor(activityProvider)
                .firstOrError()
                .flatMap { activity ->
                    attemptLogger.setProvider(AdProvider.MEDIATOR)
                    mediatorProvider.loadMediator(activity, impressionIdHolder.getId(), bid)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    AdLog.logger.info("Mediator finished with $result")
                    when (result) {
                        is MediatorResult.Success -> {
                            // The mediator ad is stored at once, so a show during post-bid can use
                            // it and interruptLoad(cancel = false) can end the cycle early.
                            setCurrentAd(result.ad())
                            reportMediatorResult(ad = currentAd)
                        }
                        is MediatorResult.Fail -> {
                            reportMediatorResult(error = result.reason())
                        }
                    }
                }, { error ->
                    AdLog.logger.error("Mediator finished with exception", error)
                    reportMediatorResult(throwable = error)
                })
            compositeDisposable.add(mediatorDisposable)
        } else {
            attemptLogger.setProvider(AdProvider.MEDIATOR)
            logger.info("Mediator disabled or not ready")
            reportMediatorResult(error = "Mediator disabled or not ready")
        }
    }

    /**
     * Final stage: a post-bid auction with the mediator revenue as price floor, or null when the
     * mediator gave no ad. Every outcome ends in reportPostBidResult and so in onLoadFinished.
     */
    private fun loadPostBid(mediatorPrice: Double?) {
        if (!loading) {
            return
        }
        val logger = AdLog.logger
        logger.debug("Load PostBid block with priceFloor: $mediatorPrice")
        loadState = "loading_postbid"
        loadStateSubject.onNext(AdLoadStateEvent(AdType.INTERSTITIAL, impressionIdHolder.getId().getId(), AdProvider.POSTBID))

        if (postBidProvider.isReady) {
            val disposable = ActivityWaiter.waitFor(activityProvider)
                .firstOrError()
                .flatMap { activity ->
                    attemptLogger.setProvider(AdProvider.POSTBID)
                    postBidAuction = postBidProvider.startAuction(activity, impressionIdHolder.getId(), mediatorPrice)
                    // The auction is kept in postBidAuction before start() so that interruptLoad
                    // can read its result before the Single completes.
                    postBidAuction!!.start()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    AdLog.logger.info("PostBid finished with: $result")
                    when (result) {
                        is PostBidResult.Success -> {
                            // A winning post-bid ad replaces, and so destroys, the mediator ad
                            // held in currentAd.
                            setCurrentAd(result.ad)
                            reportPostBidResult(ad = currentAd)
                        }
                        is PostBidResult.Fail -> {
                            reportPostBidResult(error = result.error)
                        }
                    }
                }, { error ->
                    AdLog.logger.error("PostBid finished with exception", error)
                    reportPostBidResult(throwable = error)
                })
            compositeDisposable.add(disposable)
        } else {
            logger.info("PostBid disabled")
            attemptLogger.setProvider(AdProvider.POSTBID)
            reportPostBidResult(error = "Provider disabled.")
        }
    }

    /**
     * Ends a cycle at most once, since the loading check makes a second call a no-op. It logs the
     * attempt, clears loading and the stage subscriptions, then resets the retry delays if an ad
     * is held or schedules a retry if not.
     */
    private fun onLoadFinished() {
        if (!loading) {
            return
        }

        val logger = AdLog.logger
        logger.info("Load cycle finished: ${impressionIdHolder.getId()}")
        loadState = "idle"
        loadStateSubject.onNext(AdLoadStateEvent(AdType.INTERSTITIAL, impressionIdHolder.getId().getId()))

        val controllerAttempt = attemptLogger.getAttempt()
        if (controllerAttempt == null) {
            logger.warning("Can't log controller attempt: no data found")
        } else {
            analytics.logAttempt(controllerAttempt)
        }

        // Cleared before scheduleCache so the retry's loadAd is not refused as already loading.
        setLoading(false)
        if (currentAd != null) {
            analytics.logCached(currentAd!!.impressionData)
            // After a cached ad, retryDelays is reset; otherwise a retry is scheduled with its
            // delay.
            retryDelays.reset()
        } else {
            analytics.logNotLoaded(impressionIdHolder.getId())
            scheduleCache()
        }
    }

    /**
     * The timer calls loadAd once after the delay from retryDelays, in milliseconds; loadAd then
     * refuses again or starts a new cycle.
     */
    private fun scheduleCache() {
        val delay = retryDelays.cacheDelay()
        AdLog.logger.debug("Schedule cache in: $delay")
        cacheDisposable = Completable.timer(delay, TimeUnit.MILLISECONDS)
            .subscribe {
                loadAd()
            }
    }

    /**
     * Each report clears the stage subscriptions before logging, so late callbacks of the finished
     * stage are dropped, then starts the next stage.
     */
    private fun reportPreBidResult(
        bid: Bid? = null,
        error: String? = null,
        throwable: Throwable? = null
    ) {
        compositeDisposable.clear()

        // Only a successful bid yields a price and network; errors and exceptions leave both null.
        val price = bid?.let { AttemptPrice.fromBid(it) }
        val adNetwork = bid?.network
        attemptLogger.logResult(AdProvider.PREBID, adNetwork, price, error, throwable)

        loadMediatorBlock(bid)
    }

    private fun reportMediatorResult(
        ad: InterstitialAd? = null,
        error: String? = null,
        throwable: Throwable? = null
    ) {
        compositeDisposable.clear()

        val price = ad?.impressionData?.let { AttemptPrice.fromImpression(it) }
        val adNetwork = ad?.impressionData?.network
        attemptLogger.logResult(AdProvider.MEDIATOR, adNetwork, price, error, throwable)

        // The mediator ad's revenue becomes the post-bid floor, e.g. an ad with revenue 0.8 starts
        // the auction at 0.8; with no ad the floor is null.
        loadPostBid(mediatorPrice = ad?.impressionData?.revenue)
    }

    private fun reportPostBidResult(
        ad: InterstitialAd? = null,
        error: String? = null,
        throwable: Throwable? = null
    ) {
        // Cleared first so a later interruptLoad does not read a finished auction.
        postBidAuction = null
        compositeDisposable.clear()

        val price = ad?.impressionData?.let { AttemptPrice.fromImpression(it) }
        val adNetwork = ad?.impressionData?.network
        attemptLogger.logResult(AdProvider.POSTBID, adNetwork, price, error, throwable)

        onLoadFinished()
    }

    private fun cancelCacheTimer() {
        cacheDisposable?.dispose()
        cacheDisposable = null
    }

    /**
     * Each stored ad gets its own state subscription that forwards states to stateTracker. State 3
     * also emits the ad's revenue. States 1, 4 and 6 drop the ad and start a new load. State 7 is
     * forwarded only while no ad is held.
     */
    private fun setCurrentAd(ad: InterstitialAd?) {
        // Dispose current ad
        currentAd?.destroy()

        // Save new ad to field
        currentAd = ad

        // If ad is null, stop observing states
        if (ad == null) {
            return
        }

        // Then observe for state and send them to AdStateTracker
        ad.stateChanges
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { state ->
                when (state) {
                    3 -> {
                        revenueSubject.onNext(ad.impressionData.revenue)
                        stateTracker.track(state)
                    }
                    1, 4, 6 -> {
                        // An ad already replaced leaves the newer ad in the slot alone.
                        if (currentAd != null && ad !== currentAd) return@subscribe
                        // The slot is emptied before loadAd, which refuses to start while
                        // currentAd is set.
                        setCurrentAd(null)
                        stateTracker.track(state)

                        // Reload ad
                        loadAd()
                    }
                    7 -> {
                        if (currentAd == null) {
                            stateTracker.track(state)
                        }
                    }
                    else -> {
                        stateTracker.track(state)
                    }
                }
            }
    }

    /**
     * Clearing on false cancels whatever stage is still subscribed, so no stage result arrives
     * after the cycle is over.
     */
    private fun setLoading(isLoading: Boolean) {
        if (!isLoading) {
            compositeDisposable.clear()
        }
        loading = isLoading
    }
}
