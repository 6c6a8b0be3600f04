/*
 * Converts an Event to and from JSON shaped as a "name" string plus an optional "params" object,
 * and every param is held as a string in both directions.
 */
package com.lorrafen.analytics.event

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import app.events.Event
import java.lang.reflect.Type

/**
 * Adapter for [Event] class with Gson.
 */
internal class EventAdapter : JsonSerializer<Event>, JsonDeserializer<Event> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Event {
        val eventObject = json.asJsonObject
        val builder = Event.EventBuilder(eventObject.getAsJsonPrimitive("name").asString)
        if (eventObject.has("params")) {
            val paramsObject = eventObject.getAsJsonObject("params")
            // Each param value is read with asString, so a number or boolean in the JSON becomes
            // its string form, for example 5 becomes "5".
            for ((key, value) in paramsObject.entrySet()) {
                builder.putString(key, value.asString)
            }
        }
        return builder.create()
    }

    override fun serialize(src: Event, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val eventJson = JsonObject()
        eventJson.addProperty("name", src.name)
        // The params key is written only when the event has data, matching the optional params
        // that deserialize accepts.
        if (src.hasData()) {
            val paramsObject = JsonObject()
            for (key in src.data.keySet()) {
                paramsObject.addProperty(key, src.data.getString(key))
            }
            eventJson.add("params", paramsObject)
        }
        return eventJson
    }
}
