/*
 * Serializes a Bundle into a flat JSON object with one property per key.
 */
package com.lorrafen.analytics.ets.utils

import android.os.Bundle
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Source serializer to support [Bundle] serialization with Gson.
 */
internal class BundleSerializer : JsonSerializer<Bundle> {

    override fun serialize(
        src: Bundle,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        val json = JsonObject()
        // Strings, numbers and booleans keep their JSON type. Any other value, such as a nested
        // bundle or an array, is stored as its toString() text, and a null value becomes the
        // string "null".
        src.keySet().forEach { key ->
            when (val value = src.get(key)) {
                is String -> json.addProperty(key, value)
                is Number -> json.addProperty(key, value)
                is Boolean -> json.addProperty(key, value)
                else -> json.addProperty(key, value.toString())
            }
        }
        return json
    }
}
