/*
 * Reads ads config from the root object's "ads" member with a plain Gson, returning a default
 * AdsConfigDto when that member is missing or JSON null.
 */
package com.lorrafen.ads.config

import ads.config.dto.AdsConfigDto
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

internal class AdsConfigDeserializer : JsonDeserializer<AdsConfigDto> {

    private val gson = Gson()

    override fun deserialize(json: JsonElement, type: Type?, context: JsonDeserializationContext?): AdsConfigDto {
        return gson.fromJson(json.asJsonObject.get("ads"), AdsConfigDto::class.java) ?: AdsConfigDto()
    }
}
