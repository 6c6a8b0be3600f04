/*
 * Decides which consent step the app should request next (easy consent, ads consent or none) and
 * publishes it to subscribers, and exposes a combined ads-consent snapshot. start() detects region
 * and UI variant when needed, then publishes the current step. Screens report back through
 * onEasyConsentProvided and onAdsConsentProvided, which push the following step. The constructor
 * wires subscriptions that set the initial-check flag on the first FINISH, re-check on session
 * state 101 to show an update screen, auto-accept CCPA in US_CA, and log changes. Region lives in
 * appliesProvider and variant and flag in settings, shared by all these paths.
 */
package app.consent

import app.consent.ccpa.CcpaManager
import app.consent.ccpa.CcpaState
import app.consent.easy.EasyConsentManager
import app.consent.easy.EasyConsentState
import app.consent.gdpr.GdprManager
import app.consent.gdpr.GdprState
import app.consent.lat.LatProvider
import app.consent.logger.ConsentLogger
import app.consent.logging.ConsentLog
import app.consent.region.AppliesProvider
import app.consent.region.Region
import app.consent.ui.UiTestController
import app.consent.ui.UiVariant
import app.consent.util.isExcluded
import app.lifecycle.activity.state.ActivityStateSource
import app.lifecycle.event.LifecycleFlows
import app.network.ConnectionManager
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class ConsentManagerImpl(
    private val settings: ConsentSettings,
    private val logger: ConsentLogger,
    override /*ConsentManager*/ val easyManager: EasyConsentManager,
    override /*ConsentManager*/ val gdprManager: GdprManager,
    override /*ConsentManager*/ val ccpaManager: CcpaManager,
    private val appliesProvider: AppliesProvider,
    private val latProvider: LatProvider,
    sessionTracker: LifecycleFlows,
    private val activityTracker: ActivityStateSource,
    private val consent: ConsentDisplay,
    private val uiTestController: UiTestController,
    private val connectionManager: ConnectionManager
) : ConsentManager {

    /**
     * The LAT and region streams skip their first emission because startWith(Unit) already builds
     * the initial snapshot. Every later trigger rebuilds the snapshot from the managers' current
     * values, and distinctUntilChanged drops one that equals the previous snapshot.
     */
    override val consentState: Observable<ConsentAds> = Observable.merge(
        latProvider.isLatEnabledObservable.skip(1).map { },
        appliesProvider.regionObservable.skip(1).map { },
        gdprManager.stateChangedObservable,
        ccpaManager.stateChangedObservable
    )
        .startWith(Unit)
        .map<ConsentAds> { createConsentState() }
        .distinctUntilChanged()

    override val uiVariant: UiVariant
        get() = settings.uiVariant.get()

    override val isInitialCheckPassed: Boolean
        get() = settings.isInitialCheckPassed.get()

    /**
     * asObservable emits the stored value on subscription and then each change, which is why the
     * init block skips one item.
     */
    override val isInitialCheckPassedObservable: Observable<Boolean>
        get() = settings.isInitialCheckPassed.asObservable()

    /**
     * A PublishSubject replays nothing, so a subscriber sees only states published after it
     * subscribes.
     */
    private val _consentRequestState = PublishSubject.create<ConsentRequestState>()

    /**
     * The distinct filter is applied per subscriber, so the same step published twice in a row
     * reaches each subscriber once.
     */
    override val consentRequestState: Observable<ConsentRequestState>
        get() = _consentRequestState.distinctUntilChanged()

    init {
        if (!settings.isInitialCheckPassed.get()) {
            // Registered only while the flag is unset: the first FINISH sets it to true and ends
            // the subscription.
            _consentRequestState
                .filter { it == ConsentRequestState.FINISH }
                .firstOrError()
                .subscribeBy(onSuccess = {
                    ConsentLog.d("[ConsentManager] initial check passed")
                    settings.isInitialCheckPassed.set(true)
                })
        }

        sessionTracker.sessionObservable
            .flatMap { it.stateObservable }
            // repeated check only for session state 101 and once the initial check has passed
            .filter { it == 101 && settings.isInitialCheckPassed.get() }
            .doOnNext { ConsentLog.v("[ConsentManager] check for next show started") }
            .flatMapSingle {
                // Refreshes the region and variant (1 s region timeout, errors swallowed), then
                // computes and publishes the next step. The step is returned so the filter below
                // can see it: only a non-FINISH step while the top activity is not excluded shows
                // the update screen.
                updateRegionAndUiVariant()
                    .andThen(Single.fromCallable { publishNextState() })
            }
            .filter { it != ConsentRequestState.FINISH && !activityTracker.getTopActivity().isExcluded() }
            .doOnNext {
                ConsentLog.d("[ConsentManager] detected update consent should be shown")
                consent.showUpdate()
            }
            .subscribe()
        // No skip here, so the region current at subscription is checked too. A US_CA user with
        // UNKNOWN CCPA state is set to ACCEPTED, and the state check stops it from repeating.
        appliesProvider.regionObservable
            .filter { it == Region.US_CA && ccpaManager.state == CcpaState.UNKNOWN }
            .doOnNext {
                ConsentLog.d("[ConsentManager] CCPA consent accepted")
                ccpaManager.updateState(CcpaState.ACCEPTED)
            }
            .subscribe()

        // Skipping the current value and repeats means only real region changes are logged.
        appliesProvider.regionObservable
            .skip(1)
            .distinctUntilChanged()
            .subscribeBy(onNext = {
                logger.logRegionChanged()
            })

        latProvider.isLatEnabledObservable
            .skip(1)
            .distinctUntilChanged()
            .subscribeBy(onNext = {
                logger.logLatChanged()
            })

        // skip(1) drops the false emitted on subscription, so the log fires once, when the flag
        // turns true.
        if (!settings.isInitialCheckPassed.get()) {
            settings.isInitialCheckPassed.asObservable()
                .skip(1)
                .filter { it }
                .firstOrError()
                .subscribeBy(onSuccess = {
                    logger.logInitialCheckPassed()
                })
        }
    }

    /**
     * All four must hold. Without a network, the ads screen is still wanted when cached GDPR
     * consent data is available.
     */
    fun shouldShowAdsConsent(): Boolean {
        return appliesProvider.region == Region.EU
                && gdprManager.state == GdprState.UNKNOWN
                && !latProvider.isLatEnabled
                && (connectionManager.isNetworkAvailable() || gdprManager.cachedConsentData.isAvailable())
    }

    fun shouldShowEasyConsent(): Boolean {
        return (easyManager.state == EasyConsentState.UNKNOWN)
    }

    /**
     * Easy consent takes priority. For example, an EU user with both easy and GDPR state UNKNOWN
     * gets SHOW_EASY_CONSENT first. Once easy consent is given, onEasyConsentProvided yields
     * SHOW_ADS_CONSENT.
     */
    fun nextConsentState(): ConsentRequestState =
        when {
            shouldShowEasyConsent() -> ConsentRequestState.SHOW_EASY_CONSENT
            shouldShowAdsConsent() -> ConsentRequestState.SHOW_ADS_CONSENT
            else -> ConsentRequestState.FINISH
        }

    private fun publishNextState(): ConsentRequestState =
        nextConsentState()
            .also { _consentRequestState.onNext(it) }

    private fun publishCurrentState() =
        _consentRequestState.onNext(nextConsentState())

    fun setUiVariant(variant: UiVariant) = settings.uiVariant.set(variant)

    /**
     * Publishes FINISH directly, without re-evaluating the conditions.
     */
    override fun onAdsConsentProvided() {
        ConsentLog.d("[ConsentManager] ads consent provided")
        _consentRequestState.onNext(ConsentRequestState.FINISH)
    }

    /**
     * Only the ads condition is checked, since the easy step has just been answered.
     */
    override fun onEasyConsentProvided() {
        ConsentLog.d("[ConsentManager] easy consent provided")
        if (shouldShowAdsConsent()) {
            _consentRequestState.onNext(ConsentRequestState.SHOW_ADS_CONSENT)
        } else {
            _consentRequestState.onNext(ConsentRequestState.FINISH)
        }
    }

    /**
     * Both sources run in parallel and each swallows its own errors, so the update completes even
     * on failure. The variant is stored only when it differs from the saved one. A region that
     * times out or fails leaves the stored region unchanged.
     */
    fun updateRegionAndUiVariant(timeout: Long = 1000L): Completable =
        ConsentLog.v("[ConsentManager] try update region with timeout=${timeout}ms")
            .let {
                Completable.mergeArray(
                    uiTestController.currentVariant
                        .filter { isVariantChanged(it) }
                        .doOnSuccess { onUiVariantChanged(it) }
                        .ignoreElement()
                        .onErrorComplete(),
                    appliesProvider.requestRegion()
                        .timeout(timeout, TimeUnit.MILLISECONDS)
                        .doOnSuccess { onRegionUpdated(it) }
                        .ignoreElement()
                        .onErrorComplete()
                )
            }

    private fun isVariantChanged(variant: UiVariant): Boolean = uiVariant != variant

    private fun onUiVariantChanged(variant: UiVariant) = ConsentLog
        .i("[ConsentManager] User ui variant changed: $variant")
        .also { setUiVariant(variant) }

    /**
     * UNKNOWN is replaced by EU, so the ads-consent check treats undetected users as EU users.
     */
    private fun onRegionUpdated(region: Region) {
        ConsentLog.d("[ConsentManager] User region updated: $region")
        if (region == Region.UNKNOWN) {
            val fallbackRegion = Region.EU
            ConsentLog.d("[ConsentManager] region detection fallback to $fallbackRegion")
            appliesProvider.region = fallbackRegion
        }
    }

    /**
     * Detection runs when the region is unknown or the initial check has not passed. Otherwise the
     * flow completes at once. The step is published only after completion, so a failed detection
     * publishes nothing.
     */
    override fun start(): Completable {
        return ConsentLog.d("[ConsentManager] consent flow started")
            .let {
                if (appliesProvider.region == Region.UNKNOWN
                    || !isInitialCheckPassed
                ) {
                    detectRegionAndUiVariant()
                } else {
                    Completable.complete()
                }
            }
            .doOnComplete { publishCurrentState() }
    }

    /**
     * Unlike the update path, an error from distribute() is not suppressed and fails the whole
     * Completable. A region timeout or error is replaced by the stored region, which then goes
     * through onRegionDetected, so a stored UNKNOWN becomes EU.
     */
    fun detectRegionAndUiVariant(timeout: Long = 3000L): Completable =
        ConsentLog.v("[ConsentManager] try detect region with timeout=${timeout}ms")
            .let {
                Completable.mergeArray(
                    uiTestController.distribute()
                        .doOnSuccess { onVariantDistributed(it) }
                        .ignoreElement(),
                    appliesProvider.requestRegion()
                        .timeout(timeout, TimeUnit.MILLISECONDS)
                        .onErrorReturn { onRegionTimeout(it) }
                        .doOnSuccess { onRegionDetected(it) }
                        .ignoreElement()
                )
            }

    private fun onVariantDistributed(variant: UiVariant) = ConsentLog
        .i("[ConsentManager] User successfully distributed: $variant")
        .also { setUiVariant(variant) }

    /**
     * The error is ignored and the currently stored region is returned.
     */
    private fun onRegionTimeout(error: Throwable) =
        appliesProvider.region

    private fun onRegionDetected(region: Region) {
        ConsentLog.d("[ConsentManager] User region detected: $region")
        if (region == Region.UNKNOWN) {
            val fallbackRegion = Region.EU
            ConsentLog.d("[ConsentManager] region detection fallback to $fallbackRegion")
            appliesProvider.region = fallbackRegion
        }
    }

    /**
     * The snapshot reads each value at call time, so it reflects the managers' state when a
     * trigger arrives.
     */
    private fun createConsentState() =
        ConsentAdsImpl(
            latProvider.isLatEnabled,
            appliesProvider.region,
            ccpaManager.applies,
            ccpaManager.state,
            ccpaManager.ccpaString,
            gdprManager.applies,
            gdprManager.state,
            gdprManager.tcfString,
            gdprManager.boolPartnersConsent,
            gdprManager.iabPartnersConsent
        )
}
