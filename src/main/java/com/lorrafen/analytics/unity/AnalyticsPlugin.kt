package com.lorrafen.analytics.unity

import com.lorrafen.unity.UnityCallable
import com.lorrafen.unity.UnityParams
import app.core.analytics.Analytics
import app.events.Event

@UnityCallable
object AnalyticsPlugin {

    @JvmField
    val analytics: Analytics = Analytics.getInstance()

    /**
     * Set property value.
     *
     * Value may be null.
     */
    @UnityCallable
    @JvmStatic
    fun AnalyticsSetProperty(key: String, value: String?) {
        // A null value is forwarded as is.
        analytics.setProperty(key, value)
    }

    /**
     * Remove property.
     */
    @UnityCallable
    @JvmStatic
    fun AnalyticsRemoveProperty(key: String) {
        analytics.removeProperty(key)
    }

    /**
     * Report event with custom params
     *
     * @param eventName event name
     * @param params json formatted event params
     */
    @UnityCallable
    @JvmStatic
    fun AnalyticsSendEvent(eventName: String, params: String) {
        // The second argument is the message to use when params cannot be parsed.
        val unityParams = UnityParams.parse(
            params,
            "couldn't parse Event params"
        )
        // Only the string params from the parsed JSON reach the event.
        Event.EventBuilder(eventName)
            .fromBundle(unityParams.stringParams)
            .create()
            .send(analytics)
    }
}
