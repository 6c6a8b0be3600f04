package app.sdk.ads.network.unity

import android.content.Context
import com.unity3d.ads.UnityAds
import app.bid.unity.config.UnityConfig

/**
 * Unity Ads as the ads module uses it: the SDK, started once, and its current config.
 */
internal class UnityWrapper(context: Context, @Volatile var config: UnityConfig) {

    init {
        UnityAds.initialize(context)
    }

    val isInitialized: Boolean
        get() = UnityAds.isInitialized()
}
