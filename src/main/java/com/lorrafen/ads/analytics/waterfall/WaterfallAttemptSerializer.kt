/*
 * Writes a waterfall attempt as a flat JSON object for analytics, copying name, price and timing
 * fields under snake_case keys.
 */
package com.lorrafen.ads.analytics.waterfall

import ads.waterfall.WaterfallAttempt
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class WaterfallAttemptSerializer : JsonSerializer<WaterfallAttempt> {
    override fun serialize(data: WaterfallAttempt, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val element = JsonObject()
        element.addProperty("adgroup_name", data.adgroupName)
        element.addProperty("adunit_name", data.adunitName)
        element.addProperty("cpm", data.cpm)
        element.addProperty("start", data.start)
        element.addProperty("delta", data.delta)

        // The success flag is sent as 1 only when true; failed attempts omit the key rather than
        // writing 0.
        if (data.isSuccessful) {
            element.addProperty("successful", 1)
        }
        return element
    }

}
