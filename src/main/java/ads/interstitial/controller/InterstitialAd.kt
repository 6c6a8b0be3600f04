package ads.interstitial.controller

import ads.badge.impression.ImpressionData
import android.app.Activity
import io.reactivex.Observable

/**
 * A loaded interstitial. Its states: 2 cached, 3 shown, 5 clicked, 6 closed, 4 show failed,
 * 1 expired, 7 destroyed. isAvailable is true while it is on screen.
 */
internal interface InterstitialAd {
    val impressionData: ImpressionData
    val stateChanges: Observable<Int>
    fun isAvailable(): Boolean
    fun show(placement: String, activity: Activity): Boolean
    fun destroy()
}
