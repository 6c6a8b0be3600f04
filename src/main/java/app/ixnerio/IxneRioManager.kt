package app.ixnerio

import android.content.Context
import app.core.analytics.Analytics
import app.utils.SingletonHolder
import ixnerio.action.AdjustActionProcessor
import ixnerio.action.BannerActionHandler
import ixnerio.action.FacebookActionProcessor
import ixnerio.analytics.BannerLogger
import ixnerio.config.PromoConfigMapper
import ixnerio.config.IxneRioConfig
import ixnerio.filter.BannerAvailabilityFilter
import ixnerio.filter.BannerFilterChain
import ixnerio.filter.BannerTypeFilter
import ixnerio.filter.DeepLinkFilter
import ixnerio.storage.BannerStorage
import ixnerio.transform.BannerTransformerChain
import ixnerio.transform.CacheTransformer
import ixnerio.transform.DateTransformer
import ixnerio.transform.StringResourceTransformer
import app.config.ConfigManager
import app.utils.isNotNullOrEmpty
import com.lorrafen.ixnerio.core.config.IxneRioConfigAdapterV1
import com.lorrafen.ixnerio.core.config.dto.IxneRioDto
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.Calendar

/**
 * Promo slider manager to support library integration and actual banners processing
 *
 * @param context context whose application context is used by the manager
 */
class IxneRioManager private constructor(context: Context) {

    /**
     * Only the application context is held, since the singleton outlives any activity.
     */
    private val appContext = context.applicationContext

    private val internalBannerFilter: BannerFilterChain =
        BannerFilterChain()
    private val clientBannerFilter: BannerFilterChain =
        BannerFilterChain()
    private val bannerTransformer: BannerTransformerChain =
        BannerTransformerChain()

    private val settings: BannerStorage =
        BannerStorage(appContext)
    private val bannerImageCache: BannerImageCache =
        BannerImageCache(appContext)

    private val bannerActionHandler: BannerActionHandler = BannerActionHandler(
        BannerLogger(settings, Analytics.getInstance()),
        listOf(
            AdjustActionProcessor(appContext),
            FacebookActionProcessor(appContext)
        )
    )

    private val configMapper: PromoConfigMapper = PromoConfigMapper()

    /**
     * Redirect banner actions to [bannerActionHandler]
     */

    fun trackBannerEvent(bannerId: String, bannerType: String, bannerTag: String, bannerAction: String) {

        bannerActionHandler.handleAction(bannerId, bannerType, bannerTag, bannerAction)

    }

    /**
     * Current promo slider configuration
     */
    fun getConfig(): IxneRioConfig = configSubject.value as IxneRioConfig

    /**
     * Hide banner
     *
     * @param bannerId id of the banner being hidden
     */
    fun hideBanner(bannerId: String) {
        // Hiding a banner is recorded as an impression in storage.
        settings.incrementImpressions(bannerId)
    }

    init {
        //init default settings
        with(internalBannerFilter) {
            // Filters run in the order added, and all of them run before any transformer.
            addFilter(BannerTypeFilter())
            addFilter(DeepLinkFilter(appContext))
            addFilter(BannerAvailabilityFilter(appContext))
        }

        with(bannerTransformer) {
            // The cache transformer runs first, ahead of string and date handling.
            addTransformer(CacheTransformer(bannerImageCache))
            addTransformer(StringResourceTransformer(appContext))
            // Calendar.getInstance() is evaluated once here, so this transformer gets a calendar
            // set at construction time.
            addTransformer(DateTransformer(Calendar.getInstance()))
        }
    }

    /**
     * Subject which holds actual processed banners config
     */
    private val configSubject: BehaviorSubject<IxneRioConfig> = BehaviorSubject.createDefault(IxneRioConfig.createDefault())

    /**
     * Main observable processor for config. Apply internal and external filter/transformation
     * [internalBannerFilter] - internal library filter declared in [IxneRioManager]
     * [bannerTransformer] - internal library transformer declared in [IxneRioManager]
     * [clientBannerFilter] - additional client filter
     */
    private val configTransformer: ObservableTransformer<IxneRioConfig, IxneRioConfig> =
        ObservableTransformer { upstream ->
            upstream.observeOn(Schedulers.io())
                .map<Option<IxneRioConfig>> { config ->
                    runCatching {
                        // Banners are filtered before transforming, so images are fetched only for
                        // shown banners. Banners left with a null or empty id are dropped.
                        IxneRioConfig(
                            config.isEnabled,
                            config.autoScrollDelay,
                            config.banners.asSequence()
                                .filter { internalBannerFilter.accepts(it) }
                                .filter { clientBannerFilter.accepts(it) }
                                .map { bannerTransformer.transform(it) }
                                .filter { banner -> banner.id.isNotNullOrEmpty() }
                                .toList()
                        ).toOption()
                    }
                        .getOrElse {
                            // Any failure drops the whole config, and the last emitted config
                            // stays current.
                            IxneRioLog.e("Unable to process new config", it)
                            None
                        }
                }
                .filterSome()
                .map { it.value }
        }

    /**
     * Load and process config from Config Manager.
     * 1) Take a processed config from Settings and check images file cache
     * 2) If file cache is valid, pass it to the processing chain
     * 3) Concat current observable with Config Manager observable
     * 4) Map [IxneRioDto] to [IxneRioConfig] and collect local image paths
     * 5) compose this chain to apply [configTransformer]
     * 6) Emit processed [IxneRioConfig] to [configSubject]
     * 7) Saves config to settings
     * 8) Cleaning up cached files
     */
    fun loadConfig() {
        // The saved config goes first, and only if its local images still exist, so banners can
        // show before the remote config arrives.
        Observable
            .concat(
                Observable.just(settings.processedConfig.toOption())
                    .filterSome()
                    .map { it.value }
                    .filter { bannerImageCache.hasAllImagesCached(it) },
                ConfigManager.getInstance().observeConfig(IxneRioDto::class.java, IxneRioConfigAdapterV1())
            )
            .map(configMapper::toSliderConfig)
            .doOnNext(bannerImageCache::collectLocalPaths)
            .compose(configTransformer)
            .doOnNext { IxneRioLog.debug("Config processed: $it") }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { configSubject.onNext(it) }
            .observeOn(Schedulers.io())
            .doOnNext { settings.saveProcessedConfig(configMapper.toSliderDto(it)) }
            .doAfterNext(bannerImageCache::cleanUnusedFiles)
            .subscribe({ }, { IxneRioLog.e("Unable to load config", it) })
    }

    /**
     * Get promo slider configuration
     * 1) Invoke transformation on it (filtering)
     * 2) return first actual value. If don't have any, return [currentConfig]
     * 3) after success, invalidate last config.
     */
    fun getConfigSingle(currentConfig: IxneRioConfig): Single<IxneRioConfig> {
        // If processing yields nothing, e.g. after an error, currentConfig is returned unchanged.
        return Observable.just(currentConfig)
            .compose(configTransformer)
            .first(currentConfig)
            .doAfterSuccess { invalidateLastConfig() }
    }

    /**
     * Reprocess last config and emit the result to [configSubject]
     */
    fun invalidateLastConfig() {
        // Reruns filters and transformers on the latest config, so banners whose state changed
        // since, such as impressions, are re-evaluated.
        // The result is emitted on the main thread, as in loadConfig, and only while the config it
        // came from is still the latest, so it never replaces a newer one.
        val lastConfig = configSubject.value as IxneRioConfig
        Observable.just(lastConfig)
            .compose(configTransformer)
            .observeOn(AndroidSchedulers.mainThread())
            .filter { configSubject.value === lastConfig }
            .doOnNext { configSubject.onNext(it) }
            .subscribe()
    }

    /**
     * Singleton implementation
     */
    companion object : SingletonHolder<IxneRioManager, Context>(::IxneRioManager) {
        @JvmStatic
        fun create(): IxneRioManager {
            return getInstance()
        }
        @JvmStatic
        fun create(context: Context): IxneRioManager {
            return init(context)
        }
    }

}
