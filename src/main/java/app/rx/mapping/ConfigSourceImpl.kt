package app.rx.mapping

import ads.config.dto.AdsConfigDto
import ads.log.AdsLog
import app.config.ConfigManager
import com.lorrafen.ads.config.AdsConfigDeserializer
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * The ads config from ConfigManager's `ads` section; an empty config (ads off) until one is there.
 */
internal class ConfigSourceImpl(configManager: ConfigManager) : ConfigSource {

    private val configs = BehaviorSubject.createDefault(AdsConfig(AdsConfigDto()))

    init {
        configManager.observeConfig(AdsConfigDto::class.java, AdsConfigDeserializer())
            .map { AdsConfig(it) }
            .subscribe({ configs.onNext(it) }, { AdsLog.logger.error("Ads config error", it) })
    }

    override fun getConfig(): AdsConfig = configs.value!!

    override fun observeConfig(): Observable<AdsConfig> = configs
}
