/*
 * Turns support fragment lifecycle callbacks into a stream of (state code, fragment) pairs. Each
 * callback calls registerEvent with a fixed code: 101 to 105 for attach through resume, and 201 to
 * 205 for pause through detach. registerEvent optionally logs a readable name and then emits the
 * pair on a PublishSubject. register hooks the adapter into the activity's fragment manager, and
 * unregister removes it and completes the stream. Callers consume the events through asObservable.
 */
package com.lorrafen.lifecycle.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Pair;
import android.view.View;

import com.lorrafen.lifecycle.log.LifecycleLog;
import com.lorrafen.utils.LifecycleUtils;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.logging.Level;

class FragmentLifecycleAdapter extends FragmentManager.FragmentLifecycleCallbacks {

    /**
     * Hot stream with no replay: subscribers get only the events emitted after they subscribe.
     * After onComplete, further onNext calls are dropped, so one instance serves a single
     * register/unregister cycle.
     */
    @NonNull
    private final PublishSubject<Pair<Integer, Fragment>> mFragmentStateSubject = PublishSubject.create();

    /*********************************** Lifecycle Callbacks ***********************************/

    @Override
    public void onFragmentAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
        // Codes are grouped by direction: 1xx codes mark the fragment moving up its lifecycle, and
        // 2xx codes mark it moving down.
        registerEvent(f, 101);
    }

    @Override
    public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
        registerEvent(f, 102);
    }

    @Override
    public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
        registerEvent(f, 103);
    }

    @Override
    public void onFragmentStarted(@NonNull FragmentManager fm, @NonNull Fragment f) {
        registerEvent(f, 104);
    }

    @Override
    public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        registerEvent(f, 105);
    }

    @Override
    public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
        registerEvent(f, 201);
    }

    @Override
    public void onFragmentStopped(@NonNull FragmentManager fm, @NonNull Fragment f) {
        registerEvent(f, 202);
    }

    @Override
    public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        registerEvent(f, 203);
    }

    @Override
    public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        registerEvent(f, 204);
    }

    @Override
    public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
        registerEvent(f, 205);
    }

    /*********************************** Private methods ***********************************/

    private void registerEvent(@NonNull Fragment fragment, int state) {
        // The name lookup runs only when INFO logging is on; the event is emitted either way.
        if (LifecycleLog.isLoggable(Level.INFO)) {
            String stateName;
            switch (state) {
                case 101:
                    stateName = "Attached";
                    break;
                case 102:
                    stateName = "Created";
                    break;
                case 103:
                    stateName = "ViewCreated";
                    break;
                case 104:
                    stateName = "Started";
                    break;
                case 105:
                    stateName = "Resumed";
                    break;
                case 201:
                    stateName = "Paused";
                    break;
                case 202:
                    stateName = "Stopped";
                    break;
                case 203:
                    stateName = "ViewDestroyed";
                    break;
                case 204:
                    stateName = "Destroyed";
                    break;
                case 205:
                    stateName = "Detached";
                    break;
                // Every caller in this class passes one of the ten listed codes, so this branch is
                // reached only for a code not listed above.
                default:
                    stateName = "NotImplemented";
                    break;
            }
            LifecycleLog.i("[Fragment] %s : %s", stateName,
                    fragment.getClass().getSimpleName());
        }
        mFragmentStateSubject.onNext(new Pair<>(state, fragment));
    }

    /**
     * Subscribe for fragment adapter
     */
    void register(@NonNull FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (!LifecycleUtils.isActivityDead(activity) && !fragmentManager.isDestroyed()) {
            // Passing true registers recursively, so fragments nested inside other fragments also
            // emit events.
            fragmentManager.registerFragmentLifecycleCallbacks(this, true);
        } else {
            // A dead activity or destroyed manager yields no events. The stream completes at once,
            // which also makes a later unregister return early.
            mFragmentStateSubject.onComplete();
        }
    }

    /**
     * Unsubscribe for fragment adapter
     */
    void unregister(@NonNull FragmentActivity activity) {
        // A completed stream means registration was skipped or unregister already ran; in both
        // cases there is nothing to remove.
        if (mFragmentStateSubject.hasComplete()) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        fragmentManager.unregisterFragmentLifecycleCallbacks(this);
        // Completing signals subscribers that the stream has ended, so their subscriptions
        // terminate.
        mFragmentStateSubject.onComplete();
    }

    /**
     * @return {@link Observable} that emits {@link Pair} of the fragment state code
     * and Fragment which state was changed.
     */
    @NonNull
    public Observable<Pair<Integer, Fragment>> asObservable() {
        // Returns the subject itself. Pairs reach subscribers synchronously, on the thread on
        // which the fragment manager delivers each callback.
        return mFragmentStateSubject;
    }
}
