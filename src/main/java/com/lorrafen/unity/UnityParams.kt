package com.lorrafen.unity

import android.os.Bundle
import org.json.JSONException
import org.json.JSONObject

/**
 * The params of a call from Unity, a JSON object.
 */
class UnityParams private constructor(private val json: JSONObject) {

    /**
     * The params whose values are strings.
     */
    val stringParams: Bundle
        get() = Bundle().apply {
            json.keys().forEach { key ->
                val value = json.get(key)
                if (value is String) putString(key, value)
            }
        }

    fun has(key: String): Boolean = json.has(key)

    fun getBoolean(key: String): Boolean = json.getBoolean(key)

    fun getInt(key: String): Int = json.getInt(key)

    fun getString(key: String): String = json.getString(key)

    /**
     * An absent key gives an empty list.
     */
    fun getStringArray(key: String): List<String> {
        val array = json.optJSONArray(key) ?: return emptyList()
        return (0 until array.length()).map { array.getString(it) }
    }

    companion object {
        /**
         * Null or empty text gives empty params; text that is not a JSON object throws
         * IllegalArgumentException with the given message.
         */
        @JvmStatic
        fun parse(json: String?, message: String): UnityParams {
            if (json.isNullOrEmpty()) return UnityParams(JSONObject())
            return try {
                UnityParams(JSONObject(json))
            } catch (e: JSONException) {
                throw IllegalArgumentException(message, e)
            }
        }
    }
}
