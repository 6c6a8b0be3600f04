package ads.rewarded.controller

import ads.badge.impression.ImpressionData
import android.app.Activity
import io.reactivex.Observable

/**
 * A loaded rewarded ad. Its states: 2 cached, 3 shown, 5 clicked, 6 completed, 7 closed,
 * 4 show failed, 1 expired, 8 destroyed.
 */
internal interface RewardedAd {
    val impressionData: ImpressionData
    val stateChanges: Observable<Int>
    val isShowing: Boolean
    fun show(placement: String, activity: Activity): Boolean
    fun destroy()
}
