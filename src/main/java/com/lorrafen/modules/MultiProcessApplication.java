/*
 * Decides once whether the app runs in its main process, caching the answer in a static
 * three-state flag that Modules.initialize also reads through isMainProcess. In the main process,
 * onCreate initializes the modules and then the subclass through initApplication. A process judged
 * secondary waits for its first activity callback. If one arrives, the process is promoted to main
 * and initialized the same way, and an analytics event records what each process-name provider
 * reported.
 */
package com.lorrafen.modules;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDexApplication;

import com.lorrafen.analytics.Analytics;
import com.lorrafen.analytics.event.Event;
import com.lorrafen.lifecycle.activity.ActivityLifecycleAdapter;
import com.lorrafen.process.ProcessNameProvider;
import com.lorrafen.process.ProcessNameProviderFactory;
import com.lorrafen.utils.TextUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base MultiProcess application for modules
 */
public abstract class MultiProcessApplication extends MultiDexApplication {

    //-1 - sub process, 0 - not initialized, 1 - main process
    private static final AtomicInteger isMainProcess = new AtomicInteger(0);

    @Override
    public void onCreate() {
        super.onCreate();

        if (isMainProcess(this)) {
            Modules.initialize(this);
            initApplication();
        } else {
            // One-shot listener: the first activity event of any kind promotes this process and
            // then removes the listener.
            registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
                @Override
                public void onAnyEvent(@NonNull Activity activity) {
                    checkInitialized(MultiProcessApplication.this);
                    unregisterActivityLifecycleCallbacks(this);
                }
            });
        }
    }

    protected abstract void initApplication();

    /**
     * Returns true if this is the main process
     *
     * @return true If this is the main process, false otherwise.
     */
    public static synchronized boolean isMainProcess(@NonNull Context context) {

        // The answer is worked out only on the first call; later calls return the cached value
        // under the same class lock.
        if (isMainProcess.get() == 0) {
            isMainProcess.set(isMainProcessInternal(context) ? 1 : -1);
        }
        return isMainProcess.get() == 1;
    }

    private static boolean isMainProcessInternal(@NonNull Context context) {
        final String packageName = context.getApplicationInfo().packageName;
        final int myPid = android.os.Process.myPid();

        // Providers are tried in order, and the first one that gives a non-empty name decides.
        // Providers that throw are skipped, and if none answers, the process is taken to be main.
        for (ProcessNameProvider provider : ProcessNameProviderFactory.getProviders()) {
            try {
                final String processName = provider.getProcessName(context, myPid);
                if (!TextUtils.isEmpty(processName)) {
                    return processName.equals(packageName);
                }
            } catch (Exception e) {
            }
        }
        return true;
    }

    private static synchronized void checkInitialized(@NonNull MultiProcessApplication application) {
        // This sets the flag to main unconditionally. If it already was main, initialization has
        // already happened and no event is sent.
        if (isMainProcess.getAndSet(1) == 1) {
            return;
        }

        Modules.initialize(application);
        application.initApplication();

        final Event.Builder eventBuilder = Event.newBuilder("ad_fake_process")
                .setService("firebase");

        final int myPid = android.os.Process.myPid();
        for (ProcessNameProvider provider : ProcessNameProviderFactory.getProviders()) {
            try {
                // Each provider's method name becomes an event key, holding the name it returned
                // or "exception".
                eventBuilder.set(provider.getMethodName(), provider.getProcessName(application, myPid));
            } catch (Exception e) {
                eventBuilder.set(provider.getMethodName(), "exception");
            }
        }

        eventBuilder.build().send(Analytics.getInstance());
    }
}
