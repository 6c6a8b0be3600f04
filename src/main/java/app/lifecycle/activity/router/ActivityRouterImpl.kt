/*
 * Turns one activity's fragment lifecycle callbacks into a stream of state code and fragment
 * pairs. Each subscription registers its own callbacks, and disposing it unregisters them. Nothing
 * is emitted for events before subscription. The stream never completes on its own, even after the
 * activity is destroyed, so callers end it by disposing.
 */
package app.lifecycle.activity.router

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.lifecycle.activity.state.ActivityStateCode
import app.lifecycle.activity.state.ActivityStateSource
import io.reactivex.Observable

class ActivityRouterImpl(private val source: ActivityStateSource) : ActivityRouter {

    override fun observeFragments(activity: FragmentActivity): Observable<Pair<Int, Fragment>> =
        Observable.create { emitter ->
            val callbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentCreated(fm: FragmentManager, f: Fragment, state: Bundle?) =
                    emitter.onNext(ActivityStateCode.CREATED to f)

                override fun onFragmentStarted(fm: FragmentManager, f: Fragment) =
                    emitter.onNext(ActivityStateCode.STARTED to f)

                override fun onFragmentResumed(fm: FragmentManager, f: Fragment) =
                    emitter.onNext(ActivityStateCode.RESUMED to f)

                override fun onFragmentPaused(fm: FragmentManager, f: Fragment) =
                    emitter.onNext(ActivityStateCode.PAUSED to f)

                override fun onFragmentStopped(fm: FragmentManager, f: Fragment) =
                    emitter.onNext(ActivityStateCode.STOPPED to f)

                override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) =
                    emitter.onNext(ActivityStateCode.DESTROYED to f)
            }
            val fragments = activity.supportFragmentManager
            // Passing true also reports fragments nested inside other fragments.
            fragments.registerFragmentLifecycleCallbacks(callbacks, true)
            // Without this, the callbacks would stay registered and keep emitting after disposal.
            emitter.setCancellable { fragments.unregisterFragmentLifecycleCallbacks(callbacks) }
        }
}
