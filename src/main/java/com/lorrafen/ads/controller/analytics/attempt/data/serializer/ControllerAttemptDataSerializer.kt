/*
 * Serializes controller attempt data as a JSON array with one element per attempt, in list order,
 * each built by a private Gson that has AdProviderDataSerializer registered for ControllerAttempt.
 */
package com.lorrafen.ads.controller.analytics.attempt.data.serializer

import ads.controller.analytics.attempt.data.ControllerAttempt
import ads.controller.analytics.attempt.data.ControllerAttemptData
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class ControllerAttemptDataSerializer : JsonSerializer<ControllerAttemptData> {

    /**
     * Built on the first serialize call and reused afterwards; the context passed to serialize is
     * not used for attempts.
     */
    private val gson: Gson by lazy {
        GsonBuilder()
                .registerTypeAdapter(ControllerAttempt::class.java, AdProviderDataSerializer())
                .create()
    }

    override fun serialize(data: ControllerAttemptData, type: Type?, context: JsonSerializationContext?): JsonElement {
        val element = JsonArray()
        for (attempt in data.attempts) {
            element.add(gson.toJsonTree(attempt, ControllerAttempt::class.java))
        }
        return element
    }
}
