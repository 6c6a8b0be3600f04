/*
 * Turns the foreground and background stream into sessions. On foreground with no active session,
 * it pushes a new LifecycleEvent into a BehaviorSubject. On background it finishes the active
 * session, which then emits 100 and completes.
 */
package app.lifecycle.activity.flows

import android.content.Context
import app.lifecycle.activity.fragment.AppStateFlowsImpl
import app.lifecycle.activity.state.ActivityStateSource
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * A session starts when the app comes to the foreground and ends when it goes to the background.
 */
class LifecycleFlowsImpl(context: Context, source: ActivityStateSource) : LifecycleFlows {

    private val sessions = BehaviorSubject.create<LifecycleEvent>()

    init {
        AppStateFlowsImpl(context, source).asObservable(true).subscribe { state ->
            val current = sessions.value
            // current is null before the first session and inactive after one ends; a repeated
            // foreground while a session is active is ignored.
            if (state == AppStateFlowsImpl.FOREGROUND && current?.isActive != true) {
                sessions.onNext(LifecycleEvent())
            } else if (state == AppStateFlowsImpl.BACKGROUND && current?.isActive == true) {
                current.finish()
            }
        }
    }

    /**
     * defer runs the hasValue check at subscription, so skipping the replayed session leaves only
     * later ones.
     */
    override fun observeLifecycle(): Observable<LifecycleEvent> =
        Observable.defer { sessions.skip(if (sessions.hasValue()) 1L else 0L) }

    /**
     * Drops the replayed session once it has finished.
     */
    override fun asObservable(): Observable<LifecycleEvent> =
        sessions.filter { it.isActive }

    override fun isActive(): Boolean = sessions.value?.isActive == true
}
