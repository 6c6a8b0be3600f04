/*
 * Parses the whole config with its own Gson, in which every CampaignDto goes through
 * CampaignAdapter.
 */
package com.lorrafen.lanvitec.config

import app.lanvitec.dto.CampaignDto
import app.lanvitec.dto.LanviTecConfigDto
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type

/**
 * Json adapter for the cross promo config; campaigns are read with [CampaignAdapter].
 */
internal class LanviTecConfigAdapterV1 : JsonDeserializer<LanviTecConfigDto> {

    private val gson = GsonBuilder()
        .registerTypeAdapter(CampaignDto::class.java, CampaignAdapter())
        .create()

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): LanviTecConfigDto {
        // fromJson returns null for a JSON null input, and that case becomes a JsonParseException
        // instead of a null config. The context that is passed in is not used.
        return gson.fromJson(json, LanviTecConfigDto::class.java) ?: throw JsonParseException("Config not valid")
    }
}
