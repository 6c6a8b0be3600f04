/*
 * Turns Application activity lifecycle callbacks into stored per activity states and a stream of
 * state and activity pairs. Each callback runs under the instance lock, updates a map of weakly
 * held activities keyed by hashCode and the counters, then publishes the event. Queries scan the
 * map from its highest index down, and the stream getters replay the current matching activity
 * once at subscription before following live events.
 */
package app.lifecycle.activity.state

import android.app.Activity
import android.os.Bundle
import app.lifecycle.activity.collections.OrderedActivityMap
import app.lifecycle.activity.log.ActivityLog
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Service class responsible for client's [Activity] instances state hold,
 * used for routing direct to [Activity] for displaying and other operations
 * as well to provide UI [Lifecycle] events support in components
 */
class ActivityStateTracker : ActivityLifecycleRegistrar(), ActivityStateSource {

    /**
     * Counters are clamped at zero on the way down, so an unmatched pause or stop cannot drive
     * them negative.
     */
    override var startedCount = 0
        private set

    override var resumedCount = 0
        private set

    /**
     * True from a stop caused by a configuration change until the next start has been dispatched.
     */
    override var isChangingConfigurations: Boolean = false
        private set

    /**
     * A PublishSubject keeps no history, so late subscribers see only later events; the getters
     * below make up for that by merging in the current state.
     */
    private val stateSubject = PublishSubject.create<Pair<Int, Activity>>()
    private val activityMap = OrderedActivityMap<Int, StatefulActivity>()

    override fun asObservable(): Observable<Pair<Int, Activity>> = stateSubject

    override val topActivity: Activity?
        get() = findActivity(activityMap)

    /**
     * With no states given, the live filter matches nothing while the replayed part returns the
     * topmost activity of any state.
     */
    override fun getActivitiesInState(vararg states: Int): Observable<Activity> =
        asObservable()
            .filter { states.contains(it.first) }
            .map { it.second }
            .mergeWith(
                Maybe.create<Activity> { emitter ->
                    getActivityInState(*states)?.let { emitter.onSuccess(it) }
                    emitter.onComplete()
                }
            )

    override val resumedActivity: Activity?
        get() = findActivity(activityMap, ActivityStateCode.RESUMED)

    /**
     * The final filter drops any resumed event whose activity is not the topmost resumed one when
     * it arrives, e.g. a stale resume after another activity resumed.
     */
    override val resumedActivityStream: Observable<Activity>
        get() = asObservable()
            .filter { it.first == ActivityStateCode.RESUMED }
            .map { it.second }
            .mergeWith(
                Maybe.create<Activity> { emitter ->
                    resumedActivity?.let { emitter.onSuccess(it) }
                    emitter.onComplete()
                }
            )
            .filter { resumedActivity == it }


    override val activityCount: Int
        get() = activityMap.size()

    override fun getActivityInState(vararg state: Int): Activity? =
        findActivity(activityMap, *state)

    private fun dispatchState(activity: Activity, state: Int) {
        ActivityLog.debug("[Activity] ${ActivityStateCode.nameOf(state)} : ${activity.javaClass.simpleName}")
        // Activities missing from the map, such as one already removed on destroy, are still
        // emitted but get no stored state.
        activityMap[activity.hashCode()]?.state = state
        stateSubject.onNext(state to activity)
    }

    @Synchronized
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?){
        activityMap.put(activity.hashCode(), StatefulActivity(activity))
        dispatchState(activity, ActivityStateCode.CREATED)
    }

    @Synchronized
    override fun onActivityDestroyed(activity: Activity) {
        // Removal happens before dispatch, so DESTROYED is only emitted, never stored.
        activityMap.remove(activity.hashCode())
        dispatchState(activity, ActivityStateCode.DESTROYED)
    }

    @Synchronized
    override fun onActivityPaused(activity: Activity) {
        resumedCount--
        if (resumedCount < 0) resumedCount = 0
        dispatchState(activity, ActivityStateCode.PAUSED)
    }

    @Synchronized
    override fun onActivityResumed(activity: Activity) {
        resumedCount++
        dispatchState(activity, ActivityStateCode.RESUMED)
    }

    @Synchronized
    override fun onActivityStarted(activity: Activity) {
        startedCount++
        if (startedCount == 1 && isChangingConfigurations) {
        }
        dispatchState(activity, ActivityStateCode.STARTED)
        // Cleared after dispatch so subscribers to STARTED can still read the configuration change
        // flag.
        isChangingConfigurations = false
    }

    @Synchronized
    override fun onActivityStopped(activity: Activity) {
        startedCount--
        if (startedCount < 0) startedCount = 0
        isChangingConfigurations = activity.isChangingConfigurations
        if (startedCount == 0 && !isChangingConfigurations) {
            // Client down to background
        }
        dispatchState(activity, ActivityStateCode.STOPPED)
    }

    /**
     * Find first [Activity] with given state in list of given state
     * Be careful, don't hold memory references
     */
    @Synchronized
    private fun findActivity(
        activities: OrderedActivityMap<Int, StatefulActivity>,
        @ActivityStateCode vararg states: Int
    ): Activity? {
        // Example: with three entries where index 2 is stopped and index 1 resumed, asking for
        // RESUMED returns index 1; entries whose activity was collected are skipped.
        for (i in activities.size() - 1 downTo 0) {
            val key = activities.keyAt(i)
            val statefulActivity = activities.valueAt(i)
            val activity = statefulActivity.activity
            if (activity != null && (states.isEmpty() || states.contains(statefulActivity.state))) {
                return activity
            }
        }
        return null
    }
}
