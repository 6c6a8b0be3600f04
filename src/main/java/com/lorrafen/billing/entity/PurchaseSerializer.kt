/*
 * Stores a billing library Purchase as a JSON object holding its original JSON and signature, and
 * rebuilds it through the Purchase constructor from those two strings.
 */
package com.lorrafen.billing.entity

import com.android.billingclient.api.Purchase
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class PurchaseSerializer : JsonDeserializer<Purchase>, JsonSerializer<Purchase> {

    @Throws(JsonParseException::class)
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Purchase {
        try {
            val jsonObject = json.asJsonObject

            // These keys match the first two written by the entity PurchaseInfoSerializer, so this
            // can also read a PurchaseInfo record, ignoring its saved flag.
            return Purchase(
                jsonObject.getAsJsonPrimitive("UfH9AZ").asString,
                jsonObject.getAsJsonPrimitive("3f9B22").asString
            )
        } catch (ex: Exception) {
            // Missing keys and JSON that the Purchase constructor rejects both surface here as
            // JsonParseException.
            throw JsonParseException(ex.message)
        }
    }

    override fun serialize(
        purchase: Purchase,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        val jsonObject = JsonObject()
        jsonObject.addProperty("UfH9AZ", purchase.originalJson)
        jsonObject.addProperty("3f9B22", purchase.signature)
        return jsonObject
    }
}
