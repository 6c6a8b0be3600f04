/*
 * Converts ad load states to and from a flat JSON object holding type, impression id, provider,
 * network and creative id, using each enum's value string for the typed fields. Reading always
 * builds an AdLoadStateData, so any AdLoadState read back is of that class.
 */
package com.lorrafen.ads.settings.adapters

import ads.badge.AdProvider
import ads.badge.AdType
import ads.core.badge.controller.state.AdLoadState
import ads.core.badge.controller.state.AdLoadStateData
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

internal class AdControllerLoadStateAdapter : JsonSerializer<AdLoadState>, JsonDeserializer<AdLoadState> {

    override fun serialize(
        src: AdLoadState,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        return JsonObject().apply {
            addProperty("type", src.type.value)
            addProperty("impression_id", src.impressionId)
            // Provider and network may be null, and Gson's addProperty then stores the key with a
            // JSON null value rather than dropping it.
            addProperty("provider", src.provider?.value)
            addProperty("network", src.network?.value)
            addProperty("creative_id", src.creativeId)
        }
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): AdLoadState? {
        // A missing or JSON-null element falls through to return null, while any other element
        // that is not an object makes asJsonObject throw.
        json?.takeIf { it !is JsonNull }?.asJsonObject?.let { jsonElement ->
            return AdLoadStateData(
                type = AdType.fromValue(jsonElement.getString("type").orEmpty()),
                impressionId = jsonElement.getString("impression_id").orEmpty(),
                provider = jsonElement.getString("provider")?.takeIf { it.isNotEmpty() }?.let {
                    AdProvider.fromValue(
                        it
                    )
                },
                network = jsonElement.getString("network")?.takeIf { it.isNotEmpty() }?.let {
                    AdNetwork.fromValue(
                        it
                    )
                },
                creativeId = jsonElement.getString("creative_id").orEmpty()
            )
        }

        return null
    }
}
