package app.lifecycle.activity.fragment

import io.reactivex.Observable

/**
 * The application's foreground (101) and background (100) changes.
 */
interface AppStateFlows {

    /**
     * With [withCurrent], a subscriber first gets the current state, if any change happened yet.
     */
    fun asObservable(withCurrent: Boolean): Observable<Int>
}
