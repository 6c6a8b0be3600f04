/*
 * Picks the concrete campaign class from the promo_type field and parses the whole object as that
 * class.
 */
package com.lorrafen.lanvitec.config

import app.lanvitec.dto.CampaignDto
import app.lanvitec.dto.DialogCampaignDto
import app.lanvitec.dto.PlayableCampaignDto
import app.lanvitec.dto.WebCampaignDto
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type

internal class CampaignAdapter : JsonDeserializer<CampaignDto> {

    /**
     * A plain Gson with no adapters, so the chosen subclass is parsed field by field without
     * coming back through this adapter.
     */
    private val gson = Gson()

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): CampaignDto {
        val jsonObject = json.asJsonObject
        val promoType = if (jsonObject.has("promo_type")) jsonObject.get("promo_type").asString else null
        // For example, promo_type "web" yields a WebCampaignDto, while a missing or unknown type
        // such as "banner" yields an empty base CampaignDto.
        return when (promoType) {
            "playable" -> gson.fromJson<PlayableCampaignDto>(json, PlayableCampaignDto::class.java)
            "web" -> gson.fromJson<WebCampaignDto>(json, WebCampaignDto::class.java)
            "dialog" -> gson.fromJson<DialogCampaignDto>(json, DialogCampaignDto::class.java)
            else -> CampaignDto()
        }
    }
}
