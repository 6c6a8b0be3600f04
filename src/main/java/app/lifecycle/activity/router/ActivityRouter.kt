package app.lifecycle.activity.router

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

interface ActivityRouter {

    /**
     * Emits (state code, fragment) pairs for the fragments of [activity] while subscribed.
     */
    fun observeFragments(activity: FragmentActivity): Observable<Pair<Int, Fragment>>
}
