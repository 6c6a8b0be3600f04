/*
 * Builds an EtsConfig by walking from analytics to ets in the JSON and copying each numeric
 * setting found there into an EtsConfigBuilder. Every level is optional. If the root is not an
 * object, or a nested object or key is absent, that setter is skipped and the builder keeps its
 * own value, so even an empty input still yields a built config.
 */
package com.lorrafen.analytics.ets.config.ets

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import app.core.analytics.ets.config.EtsConfig
import app.core.analytics.ets.config.EtsConfigImpl
import app.core.config.utils.getJsonObject
import app.core.config.utils.getLongNumber
import app.core.config.utils.getNumber
import java.lang.reflect.Type

/**
 * Json deserializer for the [EtsConfig]
 */
internal class EtsConfigDeserializer : JsonDeserializer<EtsConfig> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): EtsConfig {
        val builder = EtsConfigImpl.EtsConfigBuilder()

        (json as? JsonObject)?.let { config ->
            config.getJsonObject("analytics")?.let { analyticsObj ->
                analyticsObj.getJsonObject("ets")?.let { etsObj ->
                    etsObj.getNumber(KEY_ETS_ENABLE)
                        ?.let { builder.setEnabled(it.toInt() == 1) }
                    etsObj.getNumber(KEY_EVENT_LT)?.let { builder.setEventLimit(it.toInt()) }
                    // The batch time threshold is read through getLongNumber and set as a Long,
                    // while the other three keys are read as ints.
                    etsObj.getLongNumber(KEY_BATCH_TTH)
                        ?.let { builder.setBatchTimeThreshold(it.toLong()) }
                    etsObj.getNumber(KEY_BATCH_TH)
                        ?.let { builder.setBatchThreshold(it.toInt()) }
                }
            }
        }

        return builder.build()
    }

    companion object {
        private const val KEY_ETS_ENABLE = "ets_enable"
        private const val KEY_EVENT_LT = "event_lt"
        private const val KEY_BATCH_TTH = "batch_tth"
        private const val KEY_BATCH_TH = "batch_th"
    }
}
