/*
 * Wires the ads module. The interstitial and rewarded controllers each get a pre-bid provider
 * built on the shared bid dependencies and a post-bid provider holding a single Unity adapter.
 * Thin InterstitialApi and RewardedApi facades expose them beside the banner and open-ad modules.
 * Properties initialize in declaration order, so the shared dependencies come before the
 * controllers and the init block after them. The controllers start on the configs of a default
 * DTO, and applyConfig then pushes each config the source emits after subscription to Unity, both
 * controllers, the banner and the open ad.
 */
package app.core.rx

import ads.badge.AdType
import ads.banner.BannerModule
import ads.config.dto.AdsConfigDto
import ads.interstitial.controller.InterstitialAd
import ads.interstitial.controller.InterstitialAdController
import ads.interstitial.controller.InterstitialApi
import ads.interstitial.controller.di.InterstitialDi
import ads.openad.OpenAdModule
import ads.prebid.analytics.AnalyticsAdAttemptReporter
import ads.prebid.core.AdapterProvider
import ads.prebid.core.ConfigurableBidProvider
import ads.prebid.config.PreBidConfig
import ads.rewarded.controller.LanviTecProvider
import ads.rewarded.controller.RewardedAd
import ads.rewarded.controller.RewardedApi
import ads.rewarded.controller.RewardedController
import ads.rewarded.controller.di.RewardedControllerDi
import ads.ImpressionId
import app.bid.core.AdapterFactory
import app.bid.core.PostBidBidder
import app.bid.core.provider.PostBidProvider
import app.bid.unity.rewarded.UnityPostBidProvider
import app.bid.unity.rewarded.UnityRewardedAdapter
import app.bid.unity.rewarded.di.RewardedProviderDi
import app.bid.unity.di.UnityProviderDi
import app.rx.mapping.AdsConfig
import app.rx.mapping.ConfigSource
import app.sdk.ads.bid.adapter.BidAdapter
import app.sdk.ads.bid.di.BidComponent
import app.sdk.ads.bid.di.BidDependencies
import app.sdk.ads.controller.log.AdTracker
import app.sdk.ads.mediation.common.postbid.interstitial.di.PostBidDi
import app.sdk.ads.postbid.rewarded.PostBidParams
import app.sdk.lifecycle.event.LifecycleEvent
import app.bid.unity.interstitial.UnityInterstitialLoader
import app.bid.unity.interstitial.UnityInterstitialProvider
import io.reactivex.Observable

/**
 * The ads of the app once initialized: banner, interstitial, rewarded and open ad, kept on the
 * latest `ads` config.
 */
internal class AdsComponent(
    private val factory: AdsComponentFactory,
    configManager: ConfigSource,
    config: AdsConfig
) {
    /**
     * Both Unity post-bid providers below are built on this object, and applyConfig replaces its
     * config on every emission.
     */
    private val unity = factory.adsProvider.unity
    private val settings = factory.adsSettings
    /**
     * Starting configs of both controllers, parsed from a default DTO; they stay in use until the
     * first config reaches applyConfig.
     */
    private val emptyConfig = AdsConfig(AdsConfigDto())

    /**
     * Shared by the interstitial and rewarded bid components. It must stay declared above the
     * controllers, because preBid reads it while they are built and it would still be null
     * otherwise. Its lifecycle stream takes every session that starts after subscription, flattens
     * it into its state codes, 101 then 100, and wraps each code in the bid module's
     * LifecycleEvent.
     */
    private val bidDependencies = BidDependencies(
        clock = factory.clock,
        reporter = AnalyticsAdAttemptReporter(factory.analytics),
        // The app has no pre-bidder of full-screen ads.
        adapterProvider = object : AdapterProvider {
            override val adapters: List<BidAdapter> = emptyList()
        },
        lifecycle = BidDependencies.Lifecycle(
            factory.lifecycleFlows.observeLifecycle()
                .flatMap { it.asObservable() }
                .map { LifecycleEvent(it) }
        )
    )

    /**
     * One object serves both Unity adapters, so they share the clock, the session source and a
     * single AdTracker.
     */
    private val postBidDi = object : PostBidDi {
        override val clock = factory.clock
        override val sessionTracker = factory.lifecycleFlows
        override val bidTracker = AdTracker()
    }

    /**
     * The pre-bid provider is built once from the constructor's config; applyConfig later calls
     * updateConfig but never rebuilds this provider.
     */
    private val interstitialController = InterstitialAdController(
        InterstitialDi(
            factory,
            preBid(AdType.INTERSTITIAL, config.interstitialConfig.preBidConfig),
            PostBidProvider(adapters(UnityInterstitialLoader(UnityProviderDi(UnityInterstitialProvider(unity), postBidDi)))),
            emptyConfig.interstitialConfig
        )
    )

    /**
     * Built like the interstitial controller, with NoLanviTec passed as its LanviTecProvider.
     */
    private val rewardedController = RewardedController(
        RewardedControllerDi(
            factory,
            preBid(AdType.REWARDED, config.rewardedConfig.preBidConfig),
            PostBidProvider(adapters(UnityRewardedAdapter(RewardedProviderDi(UnityPostBidProvider(unity), postBidDi)))),
            NoLanviTec,
            emptyConfig.rewardedConfig
        )
    )

    val bannerModule = BannerModule(factory.activityState)

    val openAdModule = OpenAdModule(factory.activityState)

    /**
     * Each call goes straight to interstitialController with the placement unchanged.
     */
    val interstitialModule: InterstitialApi = object : InterstitialApi {
        override fun isInterstitialCached(placement: String) = interstitialController.isAvailable(placement)
        override fun showInterstitial(placement: String) = interstitialController.show(placement)
        override fun asInterstitialObservable(): Observable<Int> = interstitialController.getStateChanges()
        override fun enableInterstitial() = interstitialController.enable()
        override fun disableInterstitial() = interstitialController.disable()
    }

    val rewardedModule: RewardedApi = object : RewardedApi {
        override fun isRewardedCached(placement: String) = rewardedController.isAvailable(placement)
        override fun showRewarded(placement: String) = rewardedController.show(placement)
        override fun asRewardedObservable(): Observable<Int> = rewardedController.stateStream
        override fun enableRewarded() = rewardedController.enable()
        override fun disableRewarded() = rewardedController.disable()
    }

    /**
     * Runs after every property above is set, so both controllers exist when their streams are
     * subscribed.
     */
    init {
        // The delays between shows count from the last interstitial shown and rewarded closed.
        interstitialController.getStateChanges()
            .filter { it == 2 }
            .subscribe({ settings.showTimeTracker.lastInterstitial = factory.clock.nowTimestamp() }, factory.rxErrorHandler)
        rewardedController.stateStream
            .filter { it == 5 }
            .subscribe({ settings.showTimeTracker.lastRewarded = factory.clock.nowTimestamp() }, factory.rxErrorHandler)
        // Every config the source emits goes through applyConfig. If applyConfig throws, RxJava
        // routes the error to rxErrorHandler and ends this subscription, so later configs are no
        // longer applied.
        configManager.observeConfig()
            .subscribe({ applyConfig(it) }, factory.rxErrorHandler)
    }

    /**
     * Writes straight into the settings' counter; this component keeps no copy.
     */
    fun setLevelAttempt(levelAttempt: Int) = settings.levelAttemptCounter.set(levelAttempt)

    /**
     * Pushes every part of the config on each emission, whether or not it changed, with Unity's
     * config set before the controllers get theirs.
     */
    private fun applyConfig(config: AdsConfig) {
        unity.config = config.unityConfig
        interstitialController.updateConfig(config.interstitialConfig)
        rewardedController.updateConfig(config.rewardedConfig)
        bannerModule.updateConfig(config.bannerEnabled, config.bannerPlacements, config.bannerAdUnit)
        openAdModule.updateConfig(config.openAdEnabled, config.openAdUnit)
    }

    /**
     * One bid component per ad type, each with its own config but the same dependencies.
     */
    private fun preBid(adType: AdType, config: PreBidConfig) =
        ConfigurableBidProvider(BidComponent(adType, bidDependencies, config))

    /**
     * Wraps one adapter as a factory whose set holds exactly that adapter.
     */
    private fun <AdT : Any> adapters(adapter: PostBidBidder<PostBidParams, AdT>) =
        object : AdapterFactory<PostBidBidder<PostBidParams, AdT>> {
            override val adapters = setOf(adapter)
        }

    /**
     * The app has no cross-promo module, so it has no rewarded ads to offer.
     */
    private object NoLanviTec : LanviTecProvider {
        /**
         * canCreate is false for every type, so createRewarded, which throws, is reached only by a
         * caller that skips the check.
         */
        override fun canCreate(adType: AdType) = false
        override fun createRewarded(id: ImpressionId): RewardedAd = throw UnsupportedOperationException()
    }
}
