/*
 * Application subclass that silences logging of the billing, ad, consent, SDK and analytics
 * modules as soon as a base context is attached, then at creation starts the badge API, runs the
 * hook setup and loads the analytics config.
 */
package com.lorrafen.chamy;

import android.content.Context;

import ads.badge.BadgeApi;
import sdk.core.ads.prebid.log.AdLog;
import app.ixnerio.IxneRioLog;
import app.ixnerio.IxneRioManager;
import billing.module.BillingModule;
import com.mopub.common.logging.MoPubLog;
import sdk.core.ads.log.ModuleLog;
import sdk.core.consent.log.ConsentModule;
import sdk.core.app.BaseApplication;
import sdk.core.app.log.SdkLog;

import java.util.logging.Level;

public class ChamyApplication extends BaseApplication {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        disableLogging();
    }

    @Override
    public void onApplicationCreate() {
        // MoPub logging is set to NONE again once badge initialization completes; setupHooks and
        // initAnalytics are called after subscribe returns, without waiting for that completion.
        BadgeApi.initialize(this)
                .doOnComplete(() -> {
                    MoPubLog.setLogLevel(MoPubLog.LogLevel.NONE);
                })
                .subscribe();
        setupHooks();
        initAnalytics();
    }

    public final void disableLogging() {
        ConsentModule.INSTANCE.setLogLevel(Level.OFF);
        MoPubLog.setLogLevel(MoPubLog.LogLevel.NONE);
        SdkLog.INSTANCE.setLogLevel(Level.OFF);
        IxneRioLog.LOG.setLogLevel(Level.OFF);
        BillingModule.INSTANCE.setLogLevel(Level.OFF);
        AdLog.INSTANCE.setLogLevel(Level.OFF);
        ModuleLog.INSTANCE.setLogLevel(Level.OFF);
    }

    public final void initAnalytics() {
        IxneRioManager.create(this).loadConfig();
    }

    public final void setupHooks() {
    }
}
