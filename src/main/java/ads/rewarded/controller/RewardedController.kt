/*
 * Runs a rewarded-ad load cycle in three fixed stages: a PreBid bid request, a mediator load that
 * uses that bid, then a PostBid auction whose price floor is the mediator ad's revenue. It keeps
 * at most one loaded ad and one LanviTec ad ready to show. Enabling, app foreground, connectivity
 * returning, mediator initialisation, a closed ad and a retry timer all start a cycle through
 * loadAd. Every stage checks the shared `loading` flag and returns early when it is false, and
 * clearing `disposables` cancels whatever request is still in flight. Show requests try the loaded
 * ad first and fall back to the LanviTec ad, and each ad's state changes are passed to the state
 * machine.
 */
package ads.rewarded.controller

import android.app.Activity
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import ads.badge.ActivityWaiter
import ads.badge.AdProvider
import ads.badge.AdType
import ads.badge.controller.analytics.AdControllerLoadStateInfo
import ads.badge.controller.analytics.AdLoadStateEvent
import ads.badge.controller.analytics.attempt.AttemptLogger
import ads.badge.controller.analytics.attempt.AttemptPrice
import ads.interstitial.controller.config.AdConfig
import ads.rewarded.controller.di.RewardedControllerDi
import ads.rewarded.controller.log.RewardedLog
import ads.badge.impression.ImpressionData
import ads.badge.mediation.adapter.NetworkMapper
import ads.badge.mediation.adapter.result.load.MediatorResult
import app.bid.core.auction.PostBidAuction
import app.bid.core.PostBidResult
import ads.prebid.core.Bid
import ads.prebid.core.BidResult
import ads.badge.utils.ThreadUtils
import app.impression.ImpressionEvent
import app.lifecycle.activity.fragment.AppStateFlowsImpl
import app.ixnerio.None
import app.ixnerio.Option
import app.ixnerio.Some
import java.util.concurrent.TimeUnit

/**
 * Holds all load and show state in mutable fields with no locking. Stage results are observed on
 * the Android main thread, and only loadAd is synchronized.
 */
internal class RewardedController(
    di: RewardedControllerDi
) : RewardedAdApi {

    /**
     * Holds both a server flag and a local flag. Loading and showing each require both to be true.
     */
    private val adConfigController = di.adConfigController()
    private val impressionIdHolder = di.impressionIdHolder()
    /**
     * Supplies the retry delay after a cycle that loaded nothing. It is reset after a successful
     * cycle and reconfigured by updateConfig.
     */
    private val retryDelays = di.retryDelays()
    private val preBidProvider = di.preBidProvider()
    private val mediator = di.mediator()
    private val postBidProvider = di.postBidProvider()
    private val lanviTecProvider = di.lanviTecProvider()
    private val statsReporter = di.statsReporter()
    private val stateMachine = di.stateMachine()
    private val networkMonitor = di.networkMonitor()
    private val appState = di.appState()
    private val activityTracker = di.activityTracker()

    private val clock = di.clock()

    private val disposables = CompositeDisposable()

    /**
     * Volatile because show and loadAd may read it off the main thread. It is true from the start
     * of a cycle until finishLoadCycle calls setLoading(false).
     */
    @Volatile
    private var loading = false
    /**
     * Set when a PostBid auction starts, so interruptLoad can keep or destroy its result. It is
     * cleared when PostBid finishes or a load is interrupted.
     */
    private var postBidAuction: PostBidAuction<RewardedAd>? = null

    /**
     * Currently loaded rewarded from the mediator or PostBid.
     */
    private var loadedAd: RewardedAd? = null
    /**
     * A second ad slot that the load stages never fill or clear. It still makes isAvailable true
     * and is the fallback in showInner.
     */
    private var lanviTecAd: RewardedAd? = null

    /**
     * Used for ad loading delay.
     */
    private var cacheTimer: Disposable? = null

    /**
     * Receives one AdLoadStateEvent when each stage starts, plus one without a provider when a
     * cycle finishes. Callers read it through getEventStream.
     */
    private val eventSubject = PublishSubject.create<AdControllerLoadStateInfo>()

    /**
     * Emits Some with impression data after a successful show, and None when the state machine
     * reaches state 5.
     */
    private val impressionSubject = PublishSubject.create<Option<ImpressionData>>()

    //State Machine
    override val stateStream: Observable<Int>
        get() = stateMachine.observeState()

    //Config
    internal var config = di.config()
        /**
         * Replaced only through updateConfig, which also pushes the new sub-configs to the
         * providers.
         */
        private set

    //Stats
    private val statsTracker = AttemptLogger(
        AdType.REWARDED,
        clock,
        RewardedLog
    )

    /**
     * Emits the loaded ad's revenue each time that ad reports state 3.
     */
    private val revenueSubject = PublishSubject.create<Double>()

    private val adLoadedSubject = BehaviorSubject.createDefault(false)

    /**
     * These subscriptions are never added to `disposables`, so clearing that bag between stages
     * leaves them alive for the controller's lifetime. The connectivity stream skips its first
     * emission, so only later changes to online start a load, not the state at construction.
     */
    init {
        adConfigController.observeEnabled()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onEnabledChanged)

        appState.asObservable(true)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onAppStateChanged)

        //Create ads when any condition is met
        //1. Network became available
        networkMonitor.observeConnectivity()
            .skip(1)
            .filter { it }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onCacheTick)

        //2. SDK initialized
        mediator.observeInitialised()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { loadAd() }

        //Report an empty impression when the state machine reaches state 5
        stateMachine.observeState()
            .filter { it == 5 }
            .subscribe(::onLanviTecTick)
    }

    /**
     * Disabling aborts the whole cycle and destroys any PostBid result. It then empties both slots
     * unless that slot's ad is currently showing, so a showing ad can still deliver its closing
     * states.
     */
    private fun onEnabledChanged(enabled: Boolean) {
        if (enabled) {
            loadAd()
        } else {
            interruptLoad(true)

            // A null slot compares unequal to false, so an empty slot is skipped here.
            if (loadedAd?.isShowing == false) {
                setLoadedAdInternal(null)
            }

            if (lanviTecAd?.isShowing == false) {
                setLanviTecAd(null)
            }
        }
    }

    /**
     * Going to the background only cancels a pending retry timer. A cycle already running keeps
     * going, though loadAd will refuse new cycles while startedCount is 0.
     */
    private fun onAppStateChanged(state: Int) {
        if (state == AppStateFlowsImpl.FOREGROUND) {
            loadAd()
        } else if (state == AppStateFlowsImpl.BACKGROUND) {
            cancelCacheTimer()
        }
    }

    private fun onCacheTick(online: Boolean) {
        loadAd()
    }

    private fun onLanviTecTick(event: Int) {
        impressionSubject.onNext(None)
    }

    //Main

    override val revenueStream: Observable<Double> = revenueSubject

    override val impressionStream: Observable<Option<ImpressionData>> = impressionSubject

    /**
     * Does not check the enabled flags, the network or whether an ad is already showing, so show
     * can still refuse when this returns true.
     */
    override fun isAvailable(placement: String): Boolean {
        return (loadedAd != null || lanviTecAd != null) && config.isPlacementEnabled(placement)
    }

    /**
     * Reports only the loaded ad, and only while it is showing. A showing LanviTec ad gives null
     * here.
     */
    override fun getCurrentAd(): ImpressionData? {
        return loadedAd?.let {
            if (it.isShowing) {
                it.impressionData
            } else {
                null
            }
        }
    }

    /**
     * The checks run in a fixed order, so logShowRequested is recorded only after the enabled
     * flags and the network check pass. Placement, activity and already-showing failures are
     * logged after that request.
     */
    override fun show(placement: String): Boolean {
        RewardedLog.info("Show attempt")

        if (!adConfigController.isServerEnabled()) {
            RewardedLog.info("Show attempt failed: disabled on server.")
            return false
        }

        if (!adConfigController.isLocallyEnabled()) {
            RewardedLog.info("Show attempt failed: disabled locally.")
            return false
        }

        // With isOfflineAllowed set, the network check is skipped entirely.
        if (!config.isOfflineAllowed && !networkMonitor.isNetworkAvailable) {
            RewardedLog.info("Show attempt failed: network is not available")
            return false
        }

        statsReporter.logShowRequested(placement)

        val activity = activityTracker.resumedActivity

        return when {
            !config.isPlacementEnabled(placement) -> {
                RewardedLog.info("Show attempt failed: placement $placement disabled.")
                false
            }
            activity == null -> {
                RewardedLog.info("Show attempt failed: no resumed activity.")
                false
            }
            lanviTecAd?.isShowing == true -> {
                RewardedLog.warning("Show attempt failed: already showing promo.")
                false
            }
            loadedAd?.isShowing == true -> {
                RewardedLog.warning("Show attempt failed: already showing ad.")
                false
            }
            ThreadUtils.isMainThread() -> {
                showInner(placement, activity)
            }
            else -> {
                // Called off the main thread, this blocks the caller until showInner has run on
                // the main thread. Any error thrown there becomes false.
                Single.fromCallable { showInner(placement, activity) }
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .onErrorReturnItem(false)
                    .blockingGet()
            }
        }
    }

    /**
     * If a cycle is running and the config allows waiting for it, the show is refused. Otherwise
     * interruptLoad(false) first moves a finished PostBid result into loadedAd. For example, with
     * a mediator ad loaded and a successful auction result, the PostBid ad replaces and destroys
     * the mediator ad before it is shown.
     */
    private fun showInner(placement: String, activity: Activity): Boolean {
        val canWaitForLoad = loading && config.isWaitForLoad

        if (canWaitForLoad) {
            RewardedLog.info("Show attempt failed: load in progress")
            return false
        } else {
            interruptLoad(false)
        }

        // A local copy, because the field is a mutable var and cannot be smart-cast after the null
        // check.
        val loadedAd = this.loadedAd

        return when {
            loadedAd != null && loadedAd.show(placement, activity) -> {
                // The impression id is reset only after the loaded ad shows, never after the
                // LanviTec fallback.
                impressionIdHolder.resetId()
                impressionSubject.onNext(Some(loadedAd.impressionData))
                true
            }
            else -> {
                // Tries to fill the LanviTec slot if it is empty before falling back to it.
                createLanviTecAd()
                val lanviTec = lanviTecAd
                when {
                    lanviTec != null && lanviTec.show(placement, activity) -> {
                        impressionSubject.onNext(Some(lanviTec.impressionData))
                        true
                    }
                    else -> {
                        RewardedLog.info("Show attempt failed: not cached.")
                        false
                    }
                }
            }
        }
    }

    override fun enable() {
        adConfigController.setLocallyEnabled(true)
    }

    override fun disable() {
        adConfigController.setLocallyEnabled(false)
    }

    //Logic
    override fun updateConfig(newValue: AdConfig) {
        // An equal config returns early, so providers are not reconfigured and nothing is logged.
        if (config == newValue) return

        RewardedLog.info("New config received: $newValue")
        config = newValue

        adConfigController.setServerEnabled(newValue.isEnabled)
        retryDelays.updateConfig(newValue.cacheConfig)
        preBidProvider.updateConfig(newValue.preBidConfig)
        postBidProvider.updateConfig(newValue.postBidConfig)
    }

    /**
     * With allAds true, the cycle always ends and a successful PostBid ad is destroyed. With
     * false, a successful PostBid ad is kept as loadedAd, and the cycle ends only if the slot is
     * then filled. For example, if the mediator is still loading and nothing is cached, the cycle
     * keeps running.
     */
    private fun interruptLoad(allAds: Boolean) {
        if (!loading) return

        if (allAds) {
            RewardedLog.info("Load cycle interrupted: " + impressionIdHolder.getId())
            val adResult = postBidAuction?.getResult()
            if (adResult is PostBidResult.Success) {
                adResult.ad.destroy()
            }
            postBidAuction = null

            finishLoadCycle()
        } else {

            // Salvages the auction result when it is still running or when the mediator already
            // filled the slot, taking getResult as it stands now.
            if (postBidAuction?.isRunning() == true || loadedAd != null) {
                RewardedLog.verbose("PostBid auction interrupted")

                val adResult = postBidAuction?.getResult()
                if (adResult is PostBidResult.Success) {
                    setLoadedAdInternal(adResult.ad)
                }
            }
            postBidAuction = null

            // When nothing is cached, the cycle is left running so the mediator stage can still
            // finish it.
            if (loadedAd != null) {
                RewardedLog.info("Load cycle interrupted: " + impressionIdHolder.getId())
                finishLoadCycle()
            }
        }
    }

    /**
     * Ending a load clears `disposables`, which cancels any stage request still subscribed so its
     * callback never fires.
     */
    private fun setLoading(value: Boolean) {
        if (!value) {
            disposables.clear()
        }
        loading = value
    }

    /**
     * Synchronized because it is reached both from main-thread triggers and from the retry timer's
     * thread. The pending retry is cancelled first so it cannot start a second cycle. Each refusal
     * is logged by the first failing check only.
     */
    @Synchronized
    private fun loadAd() {
        RewardedLog.verbose("Load attempt")

        cancelCacheTimer()

        when {
            !adConfigController.isServerEnabled() -> {
                RewardedLog.info("Load attempt failed: disabled on server.")
            }
            !adConfigController.isLocallyEnabled() -> {
                RewardedLog.info("Load attempt failed: disabled locally.")
            }
            // Treats an app with no started activity as being in the background.
            activityTracker.startedCount == 0 -> {
                RewardedLog.info("Load attempt failed: app in background.")
            }
            !mediator.isInitialized() -> {
                RewardedLog.info("Load attempt failed: mediator not initialized.")
            }
            !networkMonitor.isNetworkAvailable -> {
                RewardedLog.info("Load attempt failed: no connection.")
            }
            loading -> {
                RewardedLog.info("Load attempt failed: already loading.")
            }
            // Only the loaded slot blocks a new cycle; a filled LanviTec slot does not.
            loadedAd != null -> {
                RewardedLog.info("Load attempt failed: already loaded.")
            }
            else -> {
                setLoading(true)
                RewardedLog.info("Load cycle started: " + impressionIdHolder.getId())

                statsReporter.logLoadStarted(impressionIdHolder.getId())
                statsTracker.start(impressionIdHolder.getId())

                // The stage chain always starts on the main thread. Off it, the work is posted
                // there and loadAd returns at once.
                if (ThreadUtils.isMainThread()) {
                    createLanviTecAd()
                    loadPreBid()
                } else {
                    Completable.fromAction {
                        createLanviTecAd()
                        loadPreBid()
                    }
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe()
                }
            }
        }
    }

    /**
     * Creates at most one LanviTec ad, and only when the provider allows it. The new ad is tagged
     * with the current impression id.
     */
    private fun createLanviTecAd() {
        if (lanviTecAd == null && lanviTecProvider.canCreate(AdType.REWARDED)) {
            RewardedLog.info("LanviTec rewarded created.")
            setLanviTecAd(lanviTecProvider.createRewarded(impressionIdHolder.getId()))
        }
    }

    /**
     * When the mediator is disabled for rewarded ads, the bid request is skipped and the mediator
     * stage starts with no bid and an issue logged.
     */
    private fun loadPreBid() {
        if (!loading) return

        RewardedLog.verbose("Load PreBid block")
        eventSubject.onNext(
            AdLoadStateEvent(AdType.REWARDED, impressionIdHolder.getId().getId(), AdProvider.PREBID)
        )
        statsTracker.setProvider(AdProvider.PREBID)

        // The bid subscription goes into `disposables`, so interrupting the cycle drops a late
        // bid.
        if (mediator.isEnabled(AdType.REWARDED)) {
            disposables.add(
                preBidProvider.requestBid(impressionIdHolder.getId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result ->
                        if (result is BidResult.Success) {
                            RewardedLog.info("PreBid finished with ${result.bid}")
                            onPreBidFinished(bid = result.bid)
                        } else if (result is BidResult.Fail) {
                            RewardedLog.info("PreBid finished without bid: ${result.error}")
                            onPreBidFinished(issue = result.error)
                        }
                    }, { error ->
                        RewardedLog.error("PreBid finished with exception", error)
                        onPreBidFinished(error = error)
                    })
            )
        } else {
            RewardedLog.info("Mediator disabled or not ready")
            onPreBidFinished(issue = "Mediator not initialized.")
        }
    }

    /**
     * Clears the stage's subscription, logs a price only when a bid exists, and always moves on to
     * the mediator stage, possibly with a null bid.
     */
    private fun onPreBidFinished(bid: Bid? = null, issue: String? = null, error: Throwable? = null) {
        disposables.clear()
        val revenue = bid?.let { AttemptPrice.fromBid(it) }
        val network = bid?.network
        statsTracker.logResult(AdProvider.PREBID, network, revenue, issue, error)
        loadMediator(bid)
    }

    /**
     * Subscribes twice while this stage runs: one subscription relays impression events as
     * provider-specific load events, the other waits for an activity and loads the ad. Clearing
     * `disposables` ends both.
     */
    private fun loadMediator(bid: Bid?) {
        if (!loading) return

        RewardedLog.verbose("Load Mediator block with bid: $bid")
        eventSubject.onNext(
            AdLoadStateEvent(AdType.REWARDED, impressionIdHolder.getId().getId(), AdProvider.MEDIATOR)
        )

        if (mediator.isEnabled(AdType.REWARDED)) {
            disposables.add(
                mediator.impressionEvents()
                    .filter { it is ImpressionEvent.Impression }
                    .map { it as ImpressionEvent.Impression }
                    .subscribe { event ->
                        eventSubject.onNext(
                            AdLoadStateEvent(
                                AdType.REWARDED,
                                impressionIdHolder.getId().getId(),
                                AdProvider.MEDIATOR,
                                NetworkMapper.toAdNetwork(event.impressionData),
                                event.impressionData.creativeId
                            )
                        )
                    }
            )
            // The load waits until activityTracker offers an activity and uses only the first one.
            disposables.add(
                ActivityWaiter.waitFor(activityTracker)
                    .firstOrError()
                    .flatMap { activity ->
                        statsTracker.setProvider(AdProvider.MEDIATOR)
                        mediator.loadRewarded(activity, impressionIdHolder.getId(), bid)
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result ->
                        RewardedLog.info("Mediator finished with $result")
                        if (result is MediatorResult.Success) {
                            // Replacing the slot destroys any earlier loaded ad before the new one
                            // is stored.
                            setLoadedAdInternal(result.ad())
                            onMediatorFinished(ad = loadedAd)
                        } else if (result is MediatorResult.Fail) {
                            onMediatorFinished(issue = result.reason())
                        }
                    }, { error ->
                        RewardedLog.error("Mediator finished with exception", error)
                        onMediatorFinished(error = error)
                    })
            )
        } else {
            // The mediator stage is still recorded for stats, so the attempt log has an entry for
            // every stage.
            statsTracker.setProvider(AdProvider.MEDIATOR)
            RewardedLog.info("Mediator disabled or not ready")
            onMediatorFinished(issue = "Mediator not initialized.")
        }
    }

    /**
     * The mediator ad's revenue becomes the PostBid price floor. A failure or error gives a null
     * floor, so the auction runs without one.
     */
    private fun onMediatorFinished(ad: RewardedAd? = null, issue: String? = null, error: Throwable? = null) {
        disposables.clear()
        val revenue = ad?.impressionData?.let { AttemptPrice.fromImpression(it) }
        val network = ad?.impressionData?.network
        statsTracker.logResult(AdProvider.MEDIATOR, network, revenue, issue, error)
        loadPostBid(ad?.impressionData?.revenue)
    }

    /**
     * The auction is stored as soon as it starts, so an interrupting show can read its result
     * before it finishes.
     */
    private fun loadPostBid(priceFloor: Double?) {
        if (!loading) return

        RewardedLog.verbose("Load PostBid block with priceFloor: $priceFloor")
        eventSubject.onNext(
            AdLoadStateEvent(AdType.REWARDED, impressionIdHolder.getId().getId(), AdProvider.POSTBID)
        )

        if (postBidProvider.isReady) {
            disposables.add(
                ActivityWaiter.waitFor(activityTracker)
                    .firstOrError()
                    .flatMap { activity ->
                        statsTracker.setProvider(AdProvider.POSTBID)
                        // For example, a mediator ad with revenue 0.02 starts the auction with
                        // priceFloor 0.02.
                        val auction = postBidProvider.startAuction(activity, impressionIdHolder.getId(), priceFloor)
                        postBidAuction = auction
                        auction.start()
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result ->
                        RewardedLog.info("PostBid finished with $result")
                        if (result is PostBidResult.Success) {
                            // A winning auction replaces the mediator ad, which
                            // setLoadedAdInternal destroys. A failed auction leaves the mediator
                            // ad in the slot.
                            setLoadedAdInternal(result.ad)
                            onPostBidFinished(ad = loadedAd)
                        } else if (result is PostBidResult.Fail) {
                            onPostBidFinished(issue = result.error)
                        }
                    }, { error ->
                        RewardedLog.error("PostBid finished with exception", error)
                        onPostBidFinished(error = error)
                    })
            )
        } else {
            statsTracker.setProvider(AdProvider.POSTBID)
            RewardedLog.info("PostBid disabled")
            onPostBidFinished(issue = "Provider disabled.")
        }
    }

    /**
     * Always ends the cycle, whether or not PostBid produced an ad.
     */
    private fun onPostBidFinished(ad: RewardedAd? = null, issue: String? = null, error: Throwable? = null) {
        postBidAuction = null
        disposables.clear()
        val revenue = ad?.impressionData?.let { AttemptPrice.fromImpression(it) }
        val network = ad?.impressionData?.network
        statsTracker.logResult(AdProvider.POSTBID, network, revenue, issue, error)
        finishLoadCycle()
    }

    /**
     * The loading guard makes a second call a no-op. This matters because interruptLoad and
     * onPostBidFinished can both reach here for the same cycle.
     */
    private fun finishLoadCycle() {
        if (!loading) return

        RewardedLog.info("Load cycle finished: " + impressionIdHolder.getId())
        eventSubject.onNext(AdLoadStateEvent(AdType.REWARDED, impressionIdHolder.getId().getId()))

        // Builds the attempt from the results the stages logged to statsTracker during this cycle.
        val attemptLog = statsTracker.getAttempt()
        if (attemptLog == null) {
            RewardedLog.warning("Can't log controller attempt: no data found")
        } else {
            statsReporter.logAttempt(attemptLog)
        }

        // Must run before scheduleCacheLoad, or the retried loadAd would be refused as already
        // loading.
        setLoading(false)

        val loadedAd = this.loadedAd
        if (loadedAd != null) {
            statsReporter.logCached(loadedAd.impressionData)
            retryDelays.reset()
        } else {
            statsReporter.logNotLoaded(impressionIdHolder.getId())
            // If nothing loaded, retry after the delay retryDelays gives. A successful cycle
            // resets retryDelays instead.
            scheduleCacheLoad()
        }
    }

    /**
     * Completable.timer runs on RxJava's computation scheduler by default, so the retried loadAd
     * starts off the main thread. The timer is kept so loadAd and going to the background can
     * cancel it.
     */
    private fun scheduleCacheLoad() {
        val timeout = retryDelays.cacheDelay()
        RewardedLog.verbose("Schedule cache in: $timeout")
        cacheTimer = Completable.timer(timeout, TimeUnit.MILLISECONDS)
            .subscribe(::loadAd)
    }

    /**
     * Disposing prevents a pending retry from firing. Nulling the field makes repeated calls
     * harmless.
     */
    private fun cancelCacheTimer() {
        cacheTimer?.dispose()
        cacheTimer = null
    }

    override fun getEventStream(): Observable<AdControllerLoadStateInfo> {
        return eventSubject
    }

    //Rewarded
    private fun setLanviTecAd(ad: RewardedAd?) {
        // The previous LanviTec ad is always destroyed before the slot changes, including when the
        // slot is cleared.
        lanviTecAd?.destroy()
        lanviTecAd = ad

        // Its state subscription is not added to `disposables`, so stage clears never stop it.
        // LanviTec ads are logged as cached on creation, while loaded ads are logged only at the
        // end of a cycle.
        if (ad != null) {
            ad.stateChanges
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { state -> onLanviTecAdState(ad, state) }

            statsReporter.logCached(ad.impressionData)
        }
    }

    private fun setLoadedAdInternal(newValue: RewardedAd?) {
        // Destroys the outgoing ad even when the same slot is being filled by a better PostBid
        // result.
        loadedAd?.destroy()
        loadedAd = newValue

        adLoadedSubject.onNext(newValue != null)

        if (newValue != null) {
            // The subscription captures this particular ad, so its later states can be checked
            // against whatever ad occupies the slot then.
            newValue.stateChanges
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { state -> onLoadedAdState(newValue, state) }
        }
    }

    /**
     * Forwards every state to the state machine, except state 8, which is forwarded only when the
     * LanviTec slot is empty. States 1, 4 and 7 also empty the slot.
     */
    private fun onLanviTecAdState(ad: RewardedAd, state: Int) {
        when (state) {
            // These states drop the cross-promo ad, so createLanviTecAd can make a new one on
            // the next cycle or show.
            1, 4, 7 -> {
                // An ad already replaced leaves the newer cross-promo ad in the slot alone.
                if (lanviTecAd != null && ad !== lanviTecAd) return
                // Emptying the slot here is what lets createLanviTecAd make a new one later.
                setLanviTecAd(null)
                stateMachine.onLanviTecState(state)
            }
            8 -> {
                if (lanviTecAd == null) {
                    stateMachine.onLanviTecState(state)
                }
            }
            else -> {
                stateMachine.onLanviTecState(state)
            }
        }
    }

    /**
     * Same state handling as the LanviTec ad, with two additions: state 3 also emits the ad's
     * revenue, and states 1, 4 and 7 start a new load.
     */
    private fun onLoadedAdState(loadedAd: RewardedAd, state: Int) {
        when (state) {
            3 -> {
                revenueSubject.onNext(loadedAd.impressionData.revenue)
                stateMachine.onAdState(state)
            }
            1, 4, 7 -> {
                // An ad already replaced leaves the newer ad in the slot alone.
                if (this.loadedAd != null && loadedAd !== this.loadedAd) return
                setLoadedAdInternal(null)
                stateMachine.onAdState(state)

                // The slot is now empty, so this passes the already-loaded check unless a cycle is
                // running or another precondition fails.
                loadAd()
            }
            8 -> {
                if (this.loadedAd == null) {
                    stateMachine.onAdState(state)
                }
            }
            else -> {
                stateMachine.onAdState(state)
            }
        }
    }
}
