/*
 * Interstitial calls the game makes: a cache check and a show by placement, a state stream, and
 * enabling or disabling.
 */
package ads.interstitial.controller

import io.reactivex.Observable

interface InterstitialApi {
    fun isInterstitialCached(placement: String): Boolean
    fun showInterstitial(placement: String): Boolean

    /**
     * 0 idle, 1 cached, 2 shown, 3 clicked, 4 closed.
     */
    fun asInterstitialObservable(): Observable<Int>
    fun enableInterstitial()
    fun disableInterstitial()
}
