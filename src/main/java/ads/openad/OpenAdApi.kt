/*
 * Open ad calls the game makes: a cache check, a show, a state stream, and enabling or disabling.
 */
package ads.openad

import io.reactivex.Observable

interface OpenAdApi {
    fun isOpenAdCached(): Boolean
    fun showOpenAd(): Boolean

    /**
     * 0 idle, 1 cached, 2 shown, 3 clicked, 4 closed.
     */
    fun asOpenAdObservable(): Observable<Int>
    fun enableOpenAd()
    fun disableOpenAd()
}
