/*
 * Builds a StabilityConfig from JSON by handing the "stability" object to the Crashlytics
 * deserializer and setting the result on a builder. Input that is not an object, or lacks
 * "stability", yields whatever the builder produces by default.
 */
package com.lorrafen.stability.config

import com.lorrafen.stability.crashlytics.config.CrashlyticsConfigDeserializer
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import sdk.lib.core.json.optJsonObject
import sdk.lib.stability.config.StabilityConfig
import sdk.lib.stability.config.StabilityConfigImpl
import java.lang.reflect.Type

internal class StabilityConfigDeserializer(
    private val crashlyticsDeserializer: CrashlyticsConfigDeserializer = CrashlyticsConfigDeserializer()
) : JsonDeserializer<StabilityConfig> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): StabilityConfig {
        val builder = StabilityConfigImpl.Builder()

        (json as? JsonObject)?.let { jsonObject ->
            jsonObject.optJsonObject("stability")?.let {
                // The "stability" object itself is passed on. The Crashlytics deserializer then
                // looks for "crashlytics" inside it, so the path read is stability.crashlytics.
                val crashlyticsConfig = crashlyticsDeserializer.deserialize(it, typeOfT, context)
                builder.crashlyticsConfig(crashlyticsConfig)
            }
        }
        return builder.build()
    }
}
