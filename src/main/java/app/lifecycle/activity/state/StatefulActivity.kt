/*
 * Pairs a weakly referenced activity with its current state code, so tracking does not keep the
 * activity alive. Equality and hashCode use the activity's hashCode captured at construction, so
 * they stay stable after the reference is cleared.
 */
package app.lifecycle.activity.state

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Wrapper for activity, hold state
 * Activity unreferenced because of memory leaks garbage collection
 */
class StatefulActivity(activity: Activity, state: Int = ActivityStateCode.CREATED) {

    private val activityRef: WeakReference<Activity> = WeakReference(activity)
    private val activityHash: Int = activity.hashCode()

    @ActivityStateCode
    var state: Int = state

    val activity: Activity?
        get() = activityRef.get()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as StatefulActivity

        return activityHash == other.activityHash
    }

    override fun hashCode(): Int {

        return activityHash
    }
}
