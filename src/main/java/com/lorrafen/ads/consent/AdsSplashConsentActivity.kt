package com.lorrafen.ads.consent

import ads.badge.AdsManager
import android.os.Bundle
import app.consent.AdsInitFlow
import com.lorrafen.consent2.ui.splash.SplashConsentActivity

/**
 * Splash consent activity that registers an ads init flow
 * and starts it once ads initialization completes.
 */
abstract class AdsSplashConsentActivity : SplashConsentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val adsInitFlow = AdsInitFlow("adsInitFlow")
        // The flow is registered at once but started only after ads init completes. The
        // subscription is kept in disposables so it can be disposed with them.
        registerFlow(adsInitFlow)
        disposables.add(
            AdsManager.instance()
                .getInitCompletable()
                .subscribe { adsInitFlow.start() }
        )
    }
}
