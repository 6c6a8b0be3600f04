/*
 * Converts PurchaseInfo to and from a flat JSON object under three short keys. Serialize and
 * deserialize use the same key for each field, so a saved record reads back with the same original
 * JSON, signature and saved flag.
 */
package com.lorrafen.billing.entity

import billing.entity.PurchaseInfo
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class PurchaseInfoSerializer : JsonDeserializer<PurchaseInfo>, JsonSerializer<PurchaseInfo> {
    @Throws(JsonParseException::class)
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): PurchaseInfo {
        // A missing key or a value of the wrong kind makes one of the reads below throw. The catch
        // turns any such failure into a JsonParseException that carries only the original message.
        try {
            val jsonObject = json.asJsonObject
            val originalJson = jsonObject.getAsJsonPrimitive("UfH9AZ").asString
            val signature = jsonObject.getAsJsonPrimitive("3f9B22").asString
            val isSaved = jsonObject.getAsJsonPrimitive("3f5B22").asBoolean

            return PurchaseInfo(originalJson, signature, isSaved)
        } catch (ex: Exception) {
            throw JsonParseException(ex.message)
        }
    }

    override fun serialize(
        purchase: PurchaseInfo,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {

        val jsonObject = JsonObject()
        jsonObject.addProperty("UfH9AZ", purchase.originalJson)
        jsonObject.addProperty("3f9B22", purchase.signature)
        jsonObject.addProperty("3f5B22", purchase.isSaved)
        return jsonObject
    }
}
