/*
 * Reduces a config JSON object to the text of its "extended_params" object, or to "{}" when that
 * key is absent, for ConfigPlugin to forward to Unity.
 */
package com.lorrafen.config.unity

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type

class ExternalConfigDeserializerV2 : JsonDeserializer<String> {

    @Throws(JsonParseException::class)
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): String = if (json.asJsonObject.has("extended_params")) {
        json.asJsonObject.getAsJsonObject("extended_params").toString()
    } else {
        "{}"
    }
}
