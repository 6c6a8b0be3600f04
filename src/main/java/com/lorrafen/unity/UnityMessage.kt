/*
 * Collects named params in a JSONObject through chained put calls; send hands the message to
 * UnityMessageSender.
 */
package com.lorrafen.unity

import org.json.JSONArray
import org.json.JSONObject

/**
 * A message to Unity: a name and its params, sent through UnityMessageSender.
 */
open class UnityMessage(val name: String) {

    val params = JSONObject()

    /**
     * Each put returns this message for chaining. Putting a key again replaces its value, and a
     * null value removes the key.
     */
    fun put(key: String, value: String?): UnityMessage = apply { params.put(key, value) }

    fun put(key: String, value: Int): UnityMessage = apply { params.put(key, value) }

    fun put(key: String, value: Boolean): UnityMessage = apply { params.put(key, value) }

    fun put(key: String, value: JSONArray): UnityMessage = apply { params.put(key, value) }

    fun put(values: Map<String, String>): UnityMessage = apply {
        values.forEach { (key, value) -> params.put(key, value) }
    }

    fun send() {
        UnityMessageSender.send(this)
    }

    protected fun asJsonObject(json: String): JSONObject = JSONObject(json)

    /**
     * Gives, e.g., ready {"id":1}.
     */
    override fun toString(): String = "$name $params"
}
