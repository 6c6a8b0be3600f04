/*
 * Reads and writes SafetyInfo as a JSON object with id, type, creative id and network strings, and
 * maps a null value to JSON null in both directions. Values read back are always SafetyInfoData
 * instances.
 */
package com.lorrafen.ads.settings.adapters

import ads.badge.AdType
import ads.core.badge.common.AdId
import ads.core.badge.safety.info.SafetyInfo
import ads.core.badge.safety.info.SafetyInfoData
import ads.core.config.json.getString
import com.lorrafen.ads.AdNetwork
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class SafetyInfoAdapterV1 : JsonSerializer<SafetyInfo>, JsonDeserializer<SafetyInfo> {

    override fun serialize(
        src: SafetyInfo?,
        type: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val jsonObject = JsonObject()

        // A null SafetyInfo becomes JsonNull, which deserialize below turns back into null.
        if (src == null) {
            return JsonNull.INSTANCE
        } else {
            jsonObject.run {
                addProperty("id", src.id.id)
                addProperty("type", src.adType.value)
                addProperty("creative_id", src.creativeId)
                addProperty("network", src.network.value)
            }
        }
        return jsonObject
    }

    override fun deserialize(
        json: JsonElement?,
        type: Type?,
        context: JsonDeserializationContext?
    ): SafetyInfo? {
        if (json == null || json is JsonNull) {
            return null
        }

        // An array or a primitive here makes asJsonObject throw.
        val jsonObject = json.asJsonObject

        return jsonObject.let {
            SafetyInfoData(
                id = AdId(jsonObject.getString("id").orEmpty()),
                adType = AdType.fromValue(jsonObject.getString("type").orEmpty()),
                creativeId = jsonObject.getString("creative_id").orEmpty(),
                network = AdNetwork.fromValue(jsonObject.getString("network").orEmpty())
            )
        }
    }
}
