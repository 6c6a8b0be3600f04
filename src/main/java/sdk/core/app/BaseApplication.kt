package sdk.core.app

import android.app.Application
import android.content.Context
import app.core.analytics.Analytics
import app.lifecycle.activity.ActivityTracker

/**
 * The app's base: creates the shared managers that the modules later reach with getInstance(),
 * then calls [onApplicationCreate].
 */
open class BaseApplication : Application() {

    public override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    override fun onCreate() {
        super.onCreate()
        ActivityTracker.init(this)
        Analytics.init(this)
        onApplicationCreate()
    }

    open fun onApplicationCreate() {
    }
}
