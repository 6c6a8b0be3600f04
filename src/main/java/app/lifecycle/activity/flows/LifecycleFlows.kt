package app.lifecycle.activity.flows

import io.reactivex.Observable

/**
 * The app's sessions: one [LifecycleEvent] per stay in the foreground.
 */
interface LifecycleFlows {

    /** New sessions only, from subscription on. */
    fun observeLifecycle(): Observable<LifecycleEvent>

    /** The current session first, if there is one, then each new one. */
    fun asObservable(): Observable<LifecycleEvent>

    fun isActive(): Boolean
}
