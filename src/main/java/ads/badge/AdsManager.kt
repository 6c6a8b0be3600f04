/*
 * Gates the public ads calls behind two one-shot init states. Construction starts a chain that
 * waits for the first true consent value, builds analytics and config on an io thread, then on the
 * main thread reads the ads config and either builds the ads component or marks ads as disabled.
 * Each API method except getInitCompletable checks its state through isAdsApiAllowed, then
 * forwards to the analytics controller or to a module of the component, and otherwise returns a
 * fixed fallback. initSubject completes once the ads state is settled, whether enabled, disabled
 * or failed, so callers can wait on getInitCompletable.
 */
package ads.badge

import android.app.Application
import android.os.Build
import ads.analytics.AdsAnalyticsController
import ads.analytics.AdsAnalyticsControllerFactory
import ads.core.badge.controller.banner.BannerPosition
import ads.log.AdsLog
import ads.provider.AdsProvider
import ads.settings.AdsSettings
import app.config.ConfigManager
import app.web.ConnectionManager
import app.consent.ConsentStorage
import app.core.rx.AdsComponent
import app.core.rx.AdsComponentFactory
import app.core.analytics.Analytics
import app.lifecycle.activity.ActivityTracker
import app.rx.mapping.AdsConfig
import app.rx.mapping.ConfigSource
import app.rx.mapping.ConfigSourceImpl
import app.rxerror.RxErrorHandler
import app.utils.ClockProvider
import app.utils.SingletonHolder
import io.reactivex.Observable
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.CompletableSubject
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.yandex.metrica.YandexMetrica

internal class AdsManager private constructor(private val application: Application) : AdsApi {
    /**
     * Completed by onConfigInit or onAdsInitError. Until then, getInitCompletable hands out a
     * Completable that has not finished.
     */
    private val initSubject = CompletableSubject.create()
    /**
     * Guards secondsSinceLastAnr, secondsSinceLastCrash and setAppScreen. It is written once on
     * the io thread, with INITIALIZED after analytics init or INIT_FAILED on error.
     */
    private var analyticsInitState: Int by InitStateDelegate()
    /**
     * Guards the level, banner, open ad, interstitial and rewarded calls. Only INITIALIZED lets
     * them reach adsManagerComponent.
     */
    private var adsInitState: Int by InitStateDelegate()

    /**
     * First touched in initAnalyticsAndConfig on the io thread. The same instance is passed to the
     * ads component, so both share one provider, clock and set of activity sources.
     */
    private val factory by lazy {
        AdsComponentFactory(
            application,
            AdsProvider(application),
            ConnectionManager.getInstance(application),
            AdsSettings(),
            ActivityTracker.getActivityStateSource(),
            ActivityTracker.getLifecycleFlows(),
            Analytics.getInstance(),
            ClockProvider(),
            RxErrorHandler.getInstance()
        )
    }
    /**
     * Used only on the disabled and failed paths, so it is never created when ads initialize
     * normally.
     */
    private val reporter: AdsModuleReporter by lazy {
        AdsModuleReporter(Analytics.getInstance())
    }
    /**
     * Written on the io thread and read from whatever thread calls the API. Volatile makes the
     * assignment visible to readers that pass the analytics state check.
     */
    @Volatile
    private lateinit var analyticsController: AdsAnalyticsController
    /**
     * Assigned on the io thread, and onConfigInit later reads it on the main thread. The chain
     * runs those two steps in that order.
     */
    private lateinit var configManager: ConfigSource
    /**
     * Assigned only when the config is enabled. Every read sits behind an INITIALIZED check of
     * adsInitState, and that state is stored after this assignment.
     */
    private lateinit var adsManagerComponent: AdsComponent

    /**
     * If the consent stream never emits true, neither state leaves NOT_INITIALIZED and every API
     * call logs an integration error.
     */
    init {
        // Failures in this block are only logged, so the consent subscription below still starts.
        try {
            applyHuaweiVerifierFix(application)
            YandexMetrica.setLocationTracking(application, false)
            YandexMetrica.setStatisticsSending(application, false)
        } catch (e: Throwable) {
            AdsLog.logger.error("AdsManagerTools init error: ${e.message}", e)
        }
        // initialization starts once the consent stream emits true
        ConsentStorage.consent
            .subscribeOn(Schedulers.io())
            .filter { it }
            .take(1)
            .ignoreElements()
            .observeOn(Schedulers.io())
            .doOnComplete {
                // init analytics on a background thread
                initAnalyticsAndConfig()
                // Runs only if initAnalyticsAndConfig returned. If it throws, the error skips this
                // line and reaches both error handlers below.
                analyticsInitState = InitState.INITIALIZED
            }
            .doOnError {
                // Runs on the io thread. The error keeps flowing downstream, so onAdsInitError
                // also runs and the ads state becomes INIT_FAILED as well.
                onAnalyticsInitError(it)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                // init ads on the main thread
                onConfigInit()
            }
            .doOnError {
                // Also catches a throw from onConfigInit, for example one from createAdsComponent.
                // Such a throw happens before adsInitState is set, so INIT_FAILED can still be
                // stored.
                onAdsInitError(it)
            }
            .subscribe({}, RxErrorHandler.getInstance())
    }

    /**
     * Hands the private constructor to SingletonHolder as the way to build the manager.
     */
    companion object : SingletonHolder<AdsApi, Application>(::AdsManager) {
        @JvmStatic
        fun instance(): AdsApi = super.getInstance()

        /**
         * The only entry here that supplies the Application the constructor needs.
         */
        @JvmStatic
        fun instance(application: Application): AdsApi = super.init(application)
    }

    /**
     * Called on the io thread inside the consent chain, and its use of factory is what creates
     * factory.
     */
    private fun initAnalyticsAndConfig() {
        analyticsController = AdsAnalyticsControllerFactory.create(
            application = factory.application,
            clock = factory.clock,
            appStateFlows = factory.appStateFlows
        )
        configManager = ConfigSourceImpl(ConfigManager.getInstance())
    }

    /**
     * Returns the subject itself, so a subscriber that arrives after completion still receives the
     * completion.
     */
    override fun getInitCompletable(): Completable {
        return initSubject
    }

    /**
     * Returns -1 whenever analytics is not initialized, including before init and not only after a
     * failure.
     */
    override val secondsSinceLastAnr: Long
        get() = if (isAdsApiAllowed(analyticsInitState)) {
            analyticsController.secondsSinceLastAnr
        } else {
            -1L
        }

    override val secondsSinceLastCrash: Long
        get() = if (isAdsApiAllowed(analyticsInitState)) {
            analyticsController.secondsSinceLastCrash
        } else {
            -1L
        }

    /**
     * The name is dropped, apart from the log in isAdsApiAllowed, until analytics is initialized.
     * Nothing is queued for later.
     */
    override fun setAppScreen(screenName: String?) {
        if (isAdsApiAllowed(analyticsInitState)) {
            analyticsController.setScreenName(screenName)
        }
    }

    /**
     * Checked against the ads state, not the analytics one, because it forwards to the ads
     * component.
     */
    override fun setLevelAttempt(levelAttempt: Int) {
        if (isAdsApiAllowed(adsInitState)) {
            adsManagerComponent.setLevelAttempt(levelAttempt)
        }
    }

    override fun showBanner(placement: String, position: BannerPosition, verticalOffsetPx: Int) {
        if (isAdsApiAllowed(adsInitState)) {
            adsManagerComponent.bannerModule.showBanner(placement, position, verticalOffsetPx)
        }
    }

    override fun hideBanner() {
        if (isAdsApiAllowed(adsInitState)) {
            adsManagerComponent.bannerModule.hideBanner()
        }
    }

    override fun enableBanner() {
        if (isAdsApiAllowed(adsInitState)) {
            adsManagerComponent.bannerModule.enableBanner()
        }
    }

    override fun disableBanner() {
        if (isAdsApiAllowed(adsInitState)) {
            adsManagerComponent.bannerModule.disableBanner()
        }
    }

    /**
     * Returns 0 for every state other than INITIALIZED, so callers get no banner height before
     * init or when ads are off.
     */
    override fun getBannerHeight(): Int {
        return if (isAdsApiAllowed(adsInitState)) {
            adsManagerComponent.bannerModule.getBannerHeight()
        } else {
            0
        }
    }

    override fun isOpenAdCached(): Boolean {
        return if (isAdsApiAllowed(adsInitState)) {
            adsManagerComponent.openAdModule.isOpenAdCached()
        } else {
            false
        }
    }

    /**
     * A false result covers both a refusal by the module and ads not being initialized, and
     * callers cannot tell the two apart.
     */
    override fun showOpenAd(): Boolean {
        return if (isAdsApiAllowed(adsInitState)) {
            adsManagerComponent.openAdModule.showOpenAd()
        } else {
            false
        }
    }

    /**
     * The fallback is a one-item stream that never switches to the real one, so a subscriber taken
     * before init never sees later open ad events.
     */
    override fun asOpenAdObservable(): Observable<Int> {
        return if (isAdsApiAllowed(adsInitState)) {
            adsManagerComponent.openAdModule.asOpenAdObservable()
        } else {
            // OpenAdCallback.IDLE
            Observable.just(0)
        }
    }

    override fun enableOpenAd() {
        if (isAdsApiAllowed(adsInitState)) {
            adsManagerComponent.openAdModule.enableOpenAd()
        }
    }

    override fun disableOpenAd() {
        if (isAdsApiAllowed(adsInitState)) {
            adsManagerComponent.openAdModule.disableOpenAd()
        }
    }

    override fun isInterstitialCached(placement: String): Boolean {
        return if (isAdsApiAllowed(adsInitState)) {
            adsManagerComponent.interstitialModule.isInterstitialCached(placement)
        } else {
            false
        }
    }

    override fun showInterstitial(placement: String): Boolean {
        return if (isAdsApiAllowed(adsInitState)) {
            adsManagerComponent.interstitialModule.showInterstitial(placement)
        } else {
            false
        }
    }

    override fun asInterstitialObservable(): Observable<Int> {
        return if (isAdsApiAllowed(adsInitState)) {
            adsManagerComponent.interstitialModule.asInterstitialObservable()
        } else {
            // InterstitialCallback.IDLE
            Observable.just(0)
        }
    }

    override fun enableInterstitial() {
        if (isAdsApiAllowed(adsInitState)) {
            adsManagerComponent.interstitialModule.enableInterstitial()
        }
    }

    override fun disableInterstitial() {
        if (isAdsApiAllowed(adsInitState)) {
            adsManagerComponent.interstitialModule.disableInterstitial()
        }
    }

    override fun isRewardedCached(placement: String): Boolean {
        return if (isAdsApiAllowed(adsInitState)) {
            adsManagerComponent.rewardedModule.isRewardedCached(placement)
        } else {
            false
        }
    }

    override fun showRewarded(placement: String): Boolean {
        return if (isAdsApiAllowed(adsInitState)) {
            adsManagerComponent.rewardedModule.showRewarded(placement)
        } else {
            false
        }
    }

    override fun asRewardedObservable(): Observable<Int> {
        return if (isAdsApiAllowed(adsInitState)) {
            adsManagerComponent.rewardedModule.asRewardedObservable()
        } else {
            // RewardedCallback.IDLE
            Observable.just(0)
        }
    }

    override fun enableRewarded() {
        if (isAdsApiAllowed(adsInitState)) {
            adsManagerComponent.rewardedModule.enableRewarded()
        }
    }

    override fun disableRewarded() {
        if (isAdsApiAllowed(adsInitState)) {
            adsManagerComponent.rewardedModule.disableRewarded()
        }
    }

    /**
     * Since the state can be set only once, this write lands only if the INITIALIZED write in the
     * chain never happened.
     */
    private fun onAnalyticsInitError(throwable: Throwable) {
        AdsLog.logger.error("AdsManager init analytics error: ${throwable.message}", throwable)
        analyticsInitState = InitState.INIT_FAILED
    }

    /**
     * Runs on the main thread after analytics and config are ready. Example: when config.isEnabled
     * is false, the state becomes INIT_DISABLED, an ad_module_disabled event is sent, and no
     * component is built.
     */
    private fun onConfigInit() {
        val config = configManager.getConfig()
        val state = if (config.isEnabled) {
            createAdsComponent(config)
            InitState.INITIALIZED
        } else {
            reporter.reportAdModuleDisabled()
            InitState.INIT_DISABLED
        }
        // The state is set after createAdsComponent, so no caller sees INITIALIZED while the
        // component is still unassigned. The subject completes last, so waiters observe the final
        // state.
        adsInitState = state
        initSubject.onComplete()
    }

    private fun createAdsComponent(config: AdsConfig) {
        adsManagerComponent = AdsComponent(
            factory = factory,
            configManager = configManager,
            config = config
        )
    }

    /**
     * Also reached when analytics init failed, because that error flows on down the chain. It
     * logs, sends an event and records to Crashlytics, then completes initSubject so waiters still
     * finish.
     */
    private fun onAdsInitError(throwable: Throwable) {
        AdsLog.logger.error("AdsManager init ads error: ${throwable.message}", throwable)
        reporter.reportAdModuleInitFailed()
        FirebaseCrashlytics.getInstance().recordException(throwable)
        adsInitState = InitState.INIT_FAILED
        initSubject.onComplete()
    }

    private fun applyHuaweiVerifierFix(application: Application) {
        // The manufacturer match ignores case, and the call applies only below API 28.
        if (Build.MANUFACTURER.equals("huawei", true) &&
            Build.VERSION.SDK_INT < Build.VERSION_CODES.P
        ) {
            AdsLog.logger.info("Apply Huawei Verifier fix")
            i.p.a.a.a_2.a(application)
        }
    }

    /**
     * Logs each refusal. A call made before init is logged as an error, while the disabled and
     * failed states log at info level. Example: an unknown value such as 7 logs a warning and
     * returns false.
     */
    private fun isAdsApiAllowed(currentState: Int): Boolean {
        return when (currentState) {
            InitState.NOT_INITIALIZED -> {
                AdsLog.logger.error("Ads API can't be touched before initialization process will complete!\nPlease, check your integration!")
                false
            }
            InitState.INIT_DISABLED -> {
                AdsLog.logger.info("Ads API call skipped, ads disabled")
                false
            }
            InitState.INIT_FAILED -> {
                AdsLog.logger.info("Ads API call skipped, init error")
                false
            }
            InitState.INITIALIZED -> {
                true
            }
            else -> AdsLog.logger.warning("Unknown state: $currentState")
                .let { false }
        }
    }
}
