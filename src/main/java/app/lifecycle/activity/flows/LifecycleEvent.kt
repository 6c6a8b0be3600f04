package app.lifecycle.activity.flows

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * One session: it emits 101 when it starts and 100 when it ends, then completes.
 */
class LifecycleEvent internal constructor() {

    private val state = BehaviorSubject.createDefault(SESSION_STARTED)

    val isActive: Boolean
        get() = !state.hasComplete()

    fun asObservable(): Observable<Int> = state

    internal fun finish() {
        state.onNext(SESSION_FINISHED)
        state.onComplete()
    }

    companion object {
        const val SESSION_STARTED = 101
        const val SESSION_FINISHED = 100
    }
}
