/*
 * Gives the process one BatteryManager, which owns a single BatteryManagerTracker. That tracker is
 * wired to the shared activity tracker, the config manager, analytics, and a battery receiver and
 * identifier source built from the given context.
 */
package com.lorrafen.battery

import android.content.Context
import androidx.annotation.Keep
import app.core.analytics.Analytics
import app.core.battery.receiver.BatteryReceiver
import app.core.battery.tracker.BatteryManagerTracker
import app.core.battery.tracker.BatteryTracker
import app.config.ConfigManager
import app.core.connection.ConnectionManager
import app.core.connection.identification.source.IdentifierSource
import app.lifecycle.activity.ActivityTracker
import app.core.utils.SingletonHolder
import app.core.utils.Store

/**
 * Entry class for [BatteryManagerTracker].
 */
class BatteryManager private constructor(
    context: Context
) {

    @Keep
    @Suppress("unused")
    private val tracker = BatteryManagerTracker(
        store = Store(),
        fragmentFlows = ActivityTracker.getInstance(),
        configProcessor = ConfigManager.getInstance(),
        tracker = BatteryTracker(
            analytics = Analytics.getInstance(),
            identifierSource = IdentifierSource(ConnectionManager.getInstance(context))
        ),
        receiver = BatteryReceiver(context)
    )

    companion object : SingletonHolder<BatteryManager, Context>({ BatteryManager(it) }) {
        /**
         * Creates a new instance of [BatteryManager] or returns an existing one.
         */
        fun init(arg: Context): BatteryManager {
            // Delegates to SingletonHolder, which passes the context to the constructor lambda
            // above.
            return super.getInstance(arg)
        }
    }
}
