/*
 * Turns rate-config JSON into a RateConfigImpl. It reads the "rate" object from the top level, or
 * else from inside "ads1". When neither holds one, the default RateConfigImpl() is returned.
 */
package com.lorrafen.rate.config

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import sdk.lib.rate.config.RateConfigImpl
import java.lang.reflect.Type

internal class RateConfigAdapter : JsonDeserializer<RateConfigImpl> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): RateConfigImpl {
        val jsonObject = json.asJsonObject
        // A top-level "rate" wins, so any "ads1" is then ignored. For {"ads1":{"rate":{…}}} the
        // nested object is used.
        return when {
            jsonObject.has("rate") -> jsonObject.parseRateConfig()
            jsonObject.has("ads1") -> {
                val ads = jsonObject.getAsJsonObject("ads1")
                when {
                    ads.has("rate") -> ads.parseRateConfig()
                    else -> RateConfigImpl()
                }
            }
            else -> RateConfigImpl()
        }
    }

    /**
     * Uses a new plain Gson rather than the given context, so adapters registered on the calling
     * Gson are not applied to the "rate" fields.
     */
    private fun JsonObject.parseRateConfig(): RateConfigImpl {
        val rateJson = getAsJsonObject("rate")
        return Gson().fromJson(rateJson, RateConfigImpl::class.java)
    }
}
