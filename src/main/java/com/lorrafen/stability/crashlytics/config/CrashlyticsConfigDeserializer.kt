/*
 * Builds a CrashlyticsConfig from a JSON object by reading "analytics_logs_enabled" under its
 * "crashlytics" child. When any step is absent or not an object, the builder's defaults are kept.
 */
package com.lorrafen.stability.crashlytics.config

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import sdk.lib.core.json.optJsonObject
import sdk.lib.core.json.optNumber
import sdk.lib.stability.crashlytics.config.CrashlyticsConfig
import sdk.lib.stability.crashlytics.config.CrashlyticsConfigImpl
import java.lang.reflect.Type

internal class CrashlyticsConfigDeserializer : JsonDeserializer<CrashlyticsConfig> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): CrashlyticsConfig {
        val builder = CrashlyticsConfigImpl.Builder()

        (json as? JsonObject)?.let { jsonObject ->
            jsonObject.optJsonObject("crashlytics")?.let {
                // The number is truncated with toInt, so 1 and 1.9 give true, while 0, 2 or -1
                // give false. A missing key leaves the setting unset.
                it.optNumber("analytics_logs_enabled")?.let { analyticsLogsEnabled ->
                    val isAnalyticsLogsEnabled = analyticsLogsEnabled.toInt() == 1
                    builder.analyticsLogsEnabled(isAnalyticsLogsEnabled)
                }
            }
        }
        return builder.build()
    }
}
