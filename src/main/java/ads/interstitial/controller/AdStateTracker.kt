package ads.interstitial.controller

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Turns the held ad's states into the interstitial states the game sees: 0 idle, 1 cached,
 * 2 shown, 3 clicked, 4 closed.
 */
internal class AdStateTracker {

    private val states = BehaviorSubject.createDefault(0)

    fun observeStates(): Observable<Int> = states

    fun track(adState: Int) {
        val state = when (adState) {
            2 -> 1
            3 -> 2
            5 -> 3
            6 -> 4
            else -> 0
        }
        states.onNext(state)
    }
}
