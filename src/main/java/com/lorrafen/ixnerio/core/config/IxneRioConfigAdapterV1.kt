/*
 * Converts the IxneRio promo slider config between JSON and IxneRioDto, with the DTO nested under
 * a "promo_slider" key. serialize wraps the Gson tree of the DTO in a new root object. deserialize
 * unwraps that key and maps its object back through the same private Gson instance.
 */
package com.lorrafen.ixnerio.core.config

import com.lorrafen.ixnerio.core.config.dto.IxneRioDto
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class IxneRioConfigAdapterV1 : JsonDeserializer<IxneRioDto>, JsonSerializer<IxneRioDto> {

    /**
     * A separate Gson is used rather than the context, so that an adapter registered for
     * IxneRioDto is not called into again.
     */
    private val gson: Gson = Gson()

    override fun serialize(
        src: IxneRioDto?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val root = JsonObject()
        // For example, a DTO with isEnabled 1 becomes {"promo_slider":{"enabled":1}}, since Gson
        // leaves out null fields by default.
        root.add(PROMO_SLIDER_ROOT, gson.toJsonTree(src))
        return root
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): IxneRioDto {
        val jsonObject = json.asJsonObject

        // A root without the key yields a DTO whose fields are all null instead of an error.
        val ixneRio = if (jsonObject.has(PROMO_SLIDER_ROOT)) {
            val jsonSlider = jsonObject.getAsJsonObject(PROMO_SLIDER_ROOT)
            gson.fromJson(jsonSlider, IxneRioDto::class.java)
        } else {
            IxneRioDto()
        }

        return ixneRio ?: throw JsonParseException("IxneRio config is not valid")
    }

    private companion object {
        private const val PROMO_SLIDER_ROOT = "promo_slider"
    }
}
