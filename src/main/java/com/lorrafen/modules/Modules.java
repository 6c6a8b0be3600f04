/*
 * Runs the start-up of the shared modules. Crashlytics is attached on every call, but Firebase,
 * the module singletons and the analytics consumer are set up once, and only in the main process.
 * After that, the Firebase instance id is handed to Crashlytics as the user identifier.
 */
package com.lorrafen.modules;

import android.content.Context;
import android.support.annotation.NonNull;

import com.crashlytics.android.Crashlytics;
import com.lorrafen.abtest.AbTestManager;
import com.lorrafen.analytics.Analytics;
import com.lorrafen.analytics.AnalyticsFactory;
import com.lorrafen.config.Config;
import com.lorrafen.consent.Consent;
import com.lorrafen.lanvitec.LanviTec;
import com.lorrafen.lifecycle.Lifecycle;
import com.lorrafen.rate.RateManager;
import com.lorrafen.web.identification.Identification;
import com.google.firebase.FirebaseApp;

import io.fabric.sdk.android.Fabric;

class Modules {

    private static volatile boolean sInitialized;

    static synchronized void initialize(@NonNull Context context) {
        Fabric.with(context, new Crashlytics());

        // checkInitialized in MultiProcessApplication sets the main-process flag to 1 before
        // calling here, so a promoted sub-process also passes this check.
        if (!sInitialized && MultiProcessApplication.isMainProcess(context)) {

            FirebaseApp.initializeApp(context);

            Lifecycle.init(context);
            Identification.init(context);
            Consent.init(context);
            Config.init(context);
            RateManager.init(context);

            Analytics.getInstance().registerConsumer(AnalyticsFactory.create(context));

            LanviTec.init(context);
            AbTestManager.init(context);

            Identification.getInstance()
                    .getFirebaseInstanceId()
                    .doOnSuccess(Crashlytics::setUserIdentifier)
                    .subscribe(id -> { }, error -> { });

            // This is set only after every step returns, so if one throws, a later call repeats
            // the whole sequence.
            sInitialized = true;
        }
    }

}
