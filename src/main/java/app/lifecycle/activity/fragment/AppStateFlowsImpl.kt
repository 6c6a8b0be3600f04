/*
 * Maps activity state events to FOREGROUND when a start leaves startedCount at 1, and to
 * BACKGROUND when a stop leaves it at 0 outside a configuration change. Every other event maps to
 * 0 and is dropped, as is a repeat of the current state. For example, a rotation's stop with count
 * 0 yields nothing.
 */
package app.lifecycle.activity.fragment

import android.content.Context
import app.lifecycle.activity.state.ActivityStateCode
import app.lifecycle.activity.state.ActivityStateSource
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * The app goes to foreground when its first activity starts, and to background when its last one
 * stops other than for a configuration change.
 */
class AppStateFlowsImpl(context: Context, private val source: ActivityStateSource) : AppStateFlows {

    private val state = BehaviorSubject.create<Int>()

    init {
        source.asObservable()
            .map { (code, _) ->
                when {
                    code == ActivityStateCode.STARTED && source.startedCount == 1 -> FOREGROUND
                    code == ActivityStateCode.STOPPED && source.startedCount == 0 &&
                            !source.isChangingConfigurations -> BACKGROUND
                    else -> 0
                }
            }
            .filter { it != 0 && it != state.value }
            .subscribe(state::onNext)
    }

    /**
     * With withCurrent the subject replays the latest state; otherwise defer skips it at
     * subscription, leaving only later changes.
     */
    override fun asObservable(withCurrent: Boolean): Observable<Int> =
        if (withCurrent) state else Observable.defer { state.skip(if (state.hasValue()) 1L else 0L) }

    companion object {
        const val FOREGROUND = 101
        const val BACKGROUND = 100
    }
}
