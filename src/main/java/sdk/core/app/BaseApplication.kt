package sdk.core.app

import android.app.Application
import android.content.Context
import app.config.ConfigManager
import app.core.analytics.Analytics
import app.identification.Identification
import app.lifecycle.activity.ActivityTracker
import app.web.ConnectionManager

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
        // The config manager follows the sessions and needs the ids and the network.
        ActivityTracker.init(this)
        ConnectionManager.getInstance(this)
        Identification.init(this)
        Analytics.init(this)
        ConfigManager.getInstance(this)
        onApplicationCreate()
    }

    open fun onApplicationCreate() {
    }
}
