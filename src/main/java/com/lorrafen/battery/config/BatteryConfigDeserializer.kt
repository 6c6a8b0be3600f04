/*
 * Builds a BatteryConfig from a root JSON object by handing its "battery" object to
 * BatteryConsumptionConfigDeserializer and storing the result as the consumption setting. Any part
 * that is missing leaves the builder's defaults in place.
 */
package com.lorrafen.battery.config

import com.lorrafen.battery.consumption.config.BatteryConsumptionConfigDeserializer
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import app.core.config.utils.getJsonObject
import app.core.battery.config.BatteryConfig
import app.core.battery.config.BatteryConfigImpl
import java.lang.reflect.Type

internal class BatteryConfigDeserializer(
    private val consumptionConfigDeserializer: BatteryConsumptionConfigDeserializer = BatteryConsumptionConfigDeserializer()
) : JsonDeserializer<BatteryConfig> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): BatteryConfig {
        val builder = BatteryConfigImpl.Builder()
        // A non-object input, such as a JSON array or primitive, yields a default config instead
        // of an error.
        val jsonObject = json as? JsonObject ?: return builder.build()

        jsonObject.getJsonObject("battery")?.let { batteryJson ->
            builder.setConsumption(
                consumptionConfigDeserializer
                    .deserialize(batteryJson, typeOfT, context)
            )
        }

        return builder.build()
    }
}
