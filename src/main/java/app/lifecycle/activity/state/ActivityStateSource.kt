/*
 * Read-only view of tracked activities: a stream of state changes paired with the activity,
 * queries for the topmost activity by state, and started and resumed counters.
 */
package app.lifecycle.activity.state

import android.app.Activity
import io.reactivex.Observable

interface ActivityStateSource {

    fun asObservable(): Observable<Pair<Int, Activity>>
    val topActivity: Activity?

    fun getActivitiesInState(@ActivityStateCode vararg states: Int): Observable<Activity>

    val startedCount: Int
    val resumedActivity: Activity?
    val resumedCount: Int
    val resumedActivityStream: Observable<Activity>
    val isChangingConfigurations: Boolean
    fun getActivityInState(@ActivityStateCode vararg state: Int): Activity?

    val activityCount: Int
}
