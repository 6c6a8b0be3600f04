/*
 * Deserializes a config class in two steps: it walks down a path of node names set through
 * addJsonNode, then lets a fresh Gson map the object it reaches onto configClass. Nodes must be
 * added before deserialize runs, because the walk reads the shared jsonTree list.
 */
package com.lorrafen.config.adapters

import app.config.log.ConfigLog
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import java.lang.reflect.Type

open class ConfigAdapter<T>(private val configClass: Class<T>) : JsonDeserializer<T?> {

    private val jsonTree: MutableList<String> = mutableListOf()

    /**
     * Builds an instance through the no-argument constructor, even a private one. If no such
     * constructor exists, the error is logged and null is returned.
     */
    private fun createConfig(clazz: Class<T>): T? {
        return try {
            clazz.getDeclaredConstructor().apply {
                isAccessible = true
            }.newInstance()
        } catch (e: Exception) {
            ConfigLog.e("Error on create ConfigAdapter. Have you declared default constructor?", e)
            null
        }
    }

    fun addJsonNode(node: String): ConfigAdapter<*> {
        jsonTree.add(node)
        return this
    }

    @Throws(JsonParseException::class)
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): T? {
        val config = createConfig(configClass)
        require(config != null) { "Wrong config class type provided" }

        // Descend through the configured nodes, skipping those that are absent
        var jsonObject: JsonObject = json.asJsonObject
        // A node that is absent is skipped. For the path a, b and the input {"b":{"x":1}}, the
        // walk lands on {"x":1}.
        for (node in jsonTree) {
            if (jsonObject.has(node)) {
                jsonObject = jsonObject.getAsJsonObject(node)
            }
        }
        return Gson().fromJson(jsonObject, configClass)
    }
}
