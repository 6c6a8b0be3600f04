package ads.provider

import ads.badge.mediator.MediatorProvider
import ads.badge.mediator.NoMediatorProvider
import ads.config.dto.AdsConfigDto
import android.app.Application
import app.rx.mapping.AdsConfig
import app.sdk.ads.network.unity.UnityWrapper

/**
 * The ad SDKs the module loads from: the mediator and Unity Ads, started with the app's ads
 * module and given their config later.
 */
internal class AdsProvider(application: Application) {
    val mediator: MediatorProvider = NoMediatorProvider
    val unity = UnityWrapper(application, AdsConfig(AdsConfigDto()).unityConfig)
}
