/*
 * Holds the application-wide services the ads component and its controllers draw on: settings,
 * clock, analytics, lifecycle and activity sources, the provider of Unity, and the error handler.
 * Each property is a constructor value, except appStateFlows, which asks ActivityTracker on every
 * read.
 */
package app.core.rx

import ads.provider.AdsProvider
import ads.settings.AdsSettings
import android.app.Application
import app.core.analytics.Analytics
import app.lifecycle.activity.ActivityTracker
import app.lifecycle.activity.flows.LifecycleFlows
import app.lifecycle.activity.fragment.AppStateFlows
import app.lifecycle.activity.state.ActivityStateSource
import app.rxerror.RxErrorHandler
import app.utils.ClockProvider
import app.web.ConnectionManager

/**
 * The app-wide parts the ads component is built from.
 */
internal class AdsComponentFactory(
    val application: Application,
    val adsProvider: AdsProvider,
    val connection: ConnectionManager,
    val adsSettings: AdsSettings,
    val activityState: ActivityStateSource,
    val lifecycleFlows: LifecycleFlows,
    val analytics: Analytics,
    val clock: ClockProvider,
    val rxErrorHandler: RxErrorHandler
) {
    val appStateFlows: AppStateFlows
        get() = ActivityTracker.getAppStateFlows()
}
