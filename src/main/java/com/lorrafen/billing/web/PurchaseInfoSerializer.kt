/*
 * Shapes a PurchaseInfo for a web request. The stored purchase JSON is embedded as a nested object
 * under "json", next to the signature and the product type.
 */
package com.lorrafen.billing.web

import billing.entity.PurchaseInfo
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class PurchaseInfoSerializer : JsonSerializer<PurchaseInfo> {

    override fun serialize(
        purchase: PurchaseInfo,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement = JsonObject().apply {
        // If originalJson is not a JSON object, parsing or the object cast throws.
        add("json", JsonParser.parseString(purchase.originalJson).asJsonObject)
        addProperty("signature", purchase.signature)
        addProperty("type", purchase.productType)
    }
}
