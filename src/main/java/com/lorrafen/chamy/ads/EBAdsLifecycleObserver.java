/*
 * Forwards an activity's lifecycle events to EBAds, but only once the terms have been accepted.
 * The six handlers share the same check: consent given and the activity still held. Events before
 * consent are dropped and are not replayed later, so EBAds may see onResume without a matching
 * onCreate.
 */
package com.lorrafen.chamy.ads;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.annotation.NonNull;

import com.lorrafen.ads.EBAds;

public class EBAdsLifecycleObserver implements LifecycleObserver{

    private Activity activity;

    /**
     * The activity is stored here and passed to every EBAds call until ON_DESTROY clears it.
     */
    public EBAdsLifecycleObserver(Activity activity) {
        this.activity = activity;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate(@NonNull LifecycleOwner owner) {
        if(EBAds.isTermsConsented() && activity != null) {
            EBAds
                    .onCreate(activity);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart(@NonNull LifecycleOwner owner) {
        if(EBAds.isTermsConsented() && activity != null) {
            EBAds.onStart(activity);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(@NonNull LifecycleOwner owner) {
        if(EBAds.isTermsConsented() && activity != null) {
            EBAds.onResume(activity);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause(@NonNull LifecycleOwner owner) {
        if(EBAds.isTermsConsented() && activity != null) {
            EBAds.onPause(activity);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop(@NonNull LifecycleOwner owner) {
        if(EBAds.isTermsConsented() && activity != null) {
            EBAds.onStop(activity);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(@NonNull LifecycleOwner owner) {

        // The final forward still happens before the reference is cleared, so EBAds.onDestroy
        // receives the live activity.
        if(EBAds.isTermsConsented() && activity != null) {
            EBAds.onDestroy(activity);
        }

        // Clearing the reference releases the activity and makes any event that arrives later fail
        // the null check and do nothing.
        activity = null;
    }
}
