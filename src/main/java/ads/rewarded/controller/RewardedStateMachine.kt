package ads.rewarded.controller

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Turns the held ads' states into the rewarded states the game sees: 0 idle, 1 cached, 2 shown,
 * 3 clicked, 4 completed, 5 closed.
 */
internal class RewardedStateMachine {

    private val states = BehaviorSubject.createDefault(0)

    fun observeState(): Observable<Int> = states

    fun onAdState(adState: Int) {
        val state = when (adState) {
            2 -> 1
            3 -> 2
            5 -> 3
            6 -> 4
            7 -> 5
            else -> 0
        }
        states.onNext(state)
    }

    /**
     * A cross-promo ad goes through the same states.
     */
    fun onLanviTecState(adState: Int) = onAdState(adState)
}
