/*
 * Turns one controller attempt into a JSON object for analytics, always writing group name, start
 * and duration, and adding issue, success, network and price only when they carry a value.
 */
package com.lorrafen.ads.controller.analytics.attempt.data.serializer

import ads.controller.analytics.attempt.data.ControllerAttempt
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class AdProviderDataSerializer : JsonSerializer<ControllerAttempt> {
    override fun serialize(data: ControllerAttempt, type: Type?, context: JsonSerializationContext?): JsonElement {
        val element = JsonObject()
        element.addProperty("adgroup_name", data.adGroup.name)
        element.addProperty("start", data.start)
        // Duration is derived here: start 1000 and end 1350 give delta 350.
        element.addProperty("delta", data.end - data.start)
        data.issue?.let {
            element.addProperty("issue", it)
        }
        if (data.successful) {
            element.addProperty("successful", 1)
            element.addProperty("network", data.network?.value)
        }
        // Zero and negative prices are left out.
        if (data.cpm > 0) {
            element.addProperty("cpm", data.cpm)
        }
        return element
    }
}
