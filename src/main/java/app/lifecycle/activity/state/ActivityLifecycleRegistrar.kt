/*
 * Base for activity lifecycle listeners: registerCallbacks attaches the instance to the
 * Application behind any Context, and saved instance state callbacks are forwarded to
 * onStateSaved, which does nothing unless overridden.
 */
package app.lifecycle.activity.state

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

abstract class ActivityLifecycleRegistrar : Application.ActivityLifecycleCallbacks {

    fun registerCallbacks(context: Context) {
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(this)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) =
        onStateSaved(activity)

    // EMPTY OPEN - BODIES START
    protected open fun onStateSaved(activity: Activity) {
    }
    // EMPTY OPEN - BODIES END
}
