/*
 * The rewarded calls the game uses: check and show per placement, watch the state, switch rewarded
 * ads on or off.
 */
package ads.rewarded.controller

import io.reactivex.Observable

interface RewardedApi {
    fun isRewardedCached(placement: String): Boolean
    fun showRewarded(placement: String): Boolean

    /**
     * 0 idle, 1 cached, 2 shown, 3 clicked, 4 completed, 5 closed.
     */
    fun asRewardedObservable(): Observable<Int>
    fun enableRewarded()
    fun disableRewarded()
}
