/*
 * Reads the "consumption" object nested in the JSON it receives and copies its enabled flag and
 * interval into a BatteryConsumptionConfig builder. For each value that is absent, the builder's
 * default is kept.
 */
package com.lorrafen.battery.consumption.config

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import app.core.config.utils.getJsonObject
import app.core.config.utils.getNumber
import app.core.config.utils.getNumberValue
import app.core.battery.consumption.config.BatteryConsumptionConfig
import app.core.battery.consumption.config.BatteryConsumptionConfigImpl
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

internal class BatteryConsumptionConfigDeserializer : JsonDeserializer<BatteryConsumptionConfig> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): BatteryConsumptionConfig {
        val builder = BatteryConsumptionConfigImpl.Builder()
        val jsonObject = json as? JsonObject ?: return builder.build()

        jsonObject.getJsonObject("consumption")?.let { consumptionJson ->
            consumptionJson.getNumber("enabled")?.let { value ->
                builder.setEnabled(value.toInt() == 1)
            }

            consumptionJson.getNumberValue("interval")?.let { value ->
                builder.setIntervalMillis(TimeUnit.SECONDS.toMillis(value.toLong()))
            }
        }

        return builder.build()
    }
}
