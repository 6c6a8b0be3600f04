/*
 * Turns the "analytics" object of a config JSON into an AnalyticsConfig by building three parts
 * from it: server-side events, event aggregation and segment properties. deserialize takes the
 * root object and hands it to parseAnalytics, which calls the three section parsers on the same
 * analytics object. Missing sections fall back to each config's default(), and a root without
 * "analytics" yields AnalyticsConfig.default() as a whole.
 */
package com.lorrafen.analytics.config

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import app.core.analytics.aggregation.config.EventAggregationConfig
import app.core.analytics.config.AnalyticsConfig
import app.analytics.properties.PropertiesConfig
import app.core.analytics.serverside.config.ServerSideEventsConfig
import app.core.config.utils.getInt
import app.core.config.utils.getString
import java.lang.reflect.Type
import kotlin.math.max

/**
 * Json deserializer for the [AnalyticsConfig]
 */
internal class AnalyticsConfigDeserializer : JsonDeserializer<AnalyticsConfig> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): AnalyticsConfig {
        val config = json.asJsonObject
        return parseAnalytics(config)
    }

    fun parseEventAggregation(analytics: JsonObject): EventAggregationConfig {
        if (analytics.has(KEY_EVENT_AGGREGATION)) {
            val eventAggregation = analytics.getAsJsonObject(KEY_EVENT_AGGREGATION)
            if (eventAggregation.has("flush_interval")) {
                // Clamps the interval to a floor of 10, so a value of 3 becomes 10 while 30 stays
                // 30.
                val flushInterval = max(eventAggregation["flush_interval"].asInt, 10)
                return EventAggregationConfig(flushInterval)
            }
        }

        // Reached when the event_aggregation section or its flush_interval key is absent.
        return EventAggregationConfig.default()
    }

    fun parseAnalytics(config: JsonObject): AnalyticsConfig {
        return if (config.has(KEY_ANALYTICS)) {
            val analytics = config.getAsJsonObject(KEY_ANALYTICS)
            AnalyticsConfig(
                serverSideEventsConfig = parseServerSideEvents(analytics),
                aggregationConfig = parseEventAggregation(analytics),
                propertiesConfig = parseSegment(analytics)
            )
        } else {
            AnalyticsConfig.default()
        }
    }

    fun parseSegment(analytics: JsonObject): PropertiesConfig {
        // Unlike the other sections, there is no has() check here, and the segment value is passed
        // on as getString returns it.
        return PropertiesConfig(analytics.getString("segment"))
    }

    fun parseServerSideEvents(analytics: JsonObject): ServerSideEventsConfig {
        return if (analytics.has(KEY_SERVER_SIDE_EVENTS)) {
            val serverSideEvents = analytics.getAsJsonObject(KEY_SERVER_SIDE_EVENTS)
            // Only an integer 1 turns server-side events on, while 0, 2 or a missing key (read as
            // 0) leave them off.
            ServerSideEventsConfig(serverSideEvents.getInt("enabled", 0) == 1)
        } else {
            ServerSideEventsConfig.default()
        }
    }

    companion object {
        private const val KEY_ANALYTICS = "analytics"

        private const val KEY_EVENT_AGGREGATION = "event_aggregation"
        private const val KEY_SERVER_SIDE_EVENTS = "server_side_events"
    }
}
