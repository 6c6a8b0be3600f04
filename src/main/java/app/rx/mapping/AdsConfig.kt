/*
 * Maps the config DTO into typed configs once, in the constructor. A missing section or field
 * falls back to off, empty or zero. A flag is on only when exactly 1, so 0, 2 and null all mean
 * off. Second-based delays become milliseconds, e.g. interDelay 30 gives 30000. Rewarded has no
 * delays or level settings of its own.
 */
package app.rx.mapping

import ads.config.dto.AdsConfigDto
import ads.config.dto.PostBidSettings
import ads.config.dto.PreBidSettings
import ads.interstitial.controller.config.AdConfig
import ads.prebid.config.PreBidConfigImpl
import app.bid.core.provider.PostBidConfig
import app.sdk.ads.network.config.AuctionConfig
import com.lorrafen.ads.AdNetwork
import app.bid.unity.config.UnityConfigImpl
import app.bid.unity.postbidconfig.UnityPostBidConfigImpl
import java.util.NavigableMap
import java.util.TreeMap
import java.util.concurrent.TimeUnit

/**
 * The `ads` section of the config as the ads module uses it. Flags are on when 1; delays in the
 * config are seconds.
 */
internal class AdsConfig(dto: AdsConfigDto) {

    val isEnabled: Boolean = dto.isEnabled == 1

    val interstitialConfig: AdConfig = dto.interstitialConfig.let { inter ->
        AdConfig(
            isEnabled = inter?.enabled == 1,
            placements = inter?.placements.orEmpty(),
            cacheConfig = inter?.retryStrategy.orEmpty(),
            preBidConfig = preBid(inter?.prebid),
            postBidConfig = postBid(inter?.postbid),
            isOfflineAllowed = inter?.showWithoutConnection == 1,
            delay = TimeUnit.SECONDS.toMillis(inter?.interDelay ?: 0L),
            rewardedDelay = TimeUnit.SECONDS.toMillis(inter?.rewardedDelay ?: 0L),
            isWaitForLoad = inter?.waitPostbid == 1,
            levelConfig = AdConfig.LevelConfig(
                inter?.gameData?.levelAttempt ?: 0,
                inter?.gameData?.firstPlacements.orEmpty()
            )
        )
    }

    val rewardedConfig: AdConfig = dto.rewardedConfig.let { rewarded ->
        AdConfig(
            isEnabled = rewarded?.enabled == 1,
            placements = rewarded?.placements.orEmpty(),
            cacheConfig = rewarded?.retryStrategy.orEmpty(),
            preBidConfig = preBid(rewarded?.preBid),
            postBidConfig = postBid(rewarded?.postBid),
            isOfflineAllowed = rewarded?.showWithoutConnection == 1,
            delay = 0L,
            rewardedDelay = 0L,
            isWaitForLoad = rewarded?.waitPostBid == 1,
            levelConfig = AdConfig.LevelConfig(0, emptySet())
        )
    }

    val bannerEnabled: Boolean = dto.bannerConfig?.isEnabled == 1
    val bannerPlacements: Set<String> = dto.bannerConfig?.placements.orEmpty()
    /**
     * Null when any step of the networks' mediator config is missing.
     */
    val bannerAdUnit: String? = dto.networksConfig?.moPubConfig?.mediatorConfig?.bannerAdUnitId

    val openAdEnabled: Boolean = dto.openAdConfig?.enabled == 1
    val openAdUnit: String? = dto.openAdConfig?.adUnitId

    /**
     * Unity counts as enabled whenever its post-bid section exists, even empty. Each ad type's
     * post-bid is then enabled only if it has placements.
     */
    val unityConfig: UnityConfigImpl = dto.networksConfig?.unityConfig?.postBidConfig.let { unity ->
        UnityConfigImpl(
            isEnabled = unity != null,
            postBidInterstitialConfig = unityPostBid(unity?.interstitialPlacements, unity?.interPriority, unity?.interStep),
            postBidRewardedConfig = unityPostBid(unity?.rewardedPlacements, unity?.rewardedPriority, unity?.rewardedStep)
        )
    }

    /**
     * Network names that match no AdNetwork value are dropped from the minimum prices.
     */
    private fun preBid(settings: PreBidSettings?) = PreBidConfigImpl(
        isEnabled = settings?.isEnabled == 1,
        defaultMinPrice = settings?.defaultMinPrice ?: 0f,
        minPriceByNetwork = settings?.minPriceByNetwork.orEmpty()
            .mapNotNull { (name, price) -> AdNetwork.values().find { it.value == name }?.let { it to price } }
            .toMap(),
        firstAttemptEnabled = settings?.firstAttemptEnabled == 1,
        firstAttemptTimeout = settings?.firstAttemptTimeout ?: 0L
    )

    private fun postBid(settings: PostBidSettings?) = PostBidConfig(
        isEnabled = settings?.isEnabled == 1,
        minPrice = settings?.minPrice ?: 0.0,
        auctionTimeoutMillis = settings?.auctionTimeoutMillis ?: 0L
    )

    /**
     * Copies the placements into a new TreeMap, sorted by ascending price key. Missing priority
     * and step become 0.
     */
    private fun unityPostBid(placements: NavigableMap<Double, String>?, priority: Int?, step: Double?) =
        UnityPostBidConfigImpl(
            isEnabled = !placements.isNullOrEmpty(),
            placements = TreeMap(placements.orEmpty()),
            auctionConfig = AuctionConfig(priority ?: 0, step ?: 0.0)
        )
}
