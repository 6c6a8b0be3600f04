/*
 * Turns a waterfall's attempt list into a JSON string using a Gson instance that is built lazily
 * on first use. Each attempt is written by the registered WaterfallAttemptSerializer.
 */
package com.lorrafen.ads.analytics.waterfall

import app.sdk.waterfall.WaterfallAttempt
import app.sdk.waterfall.WaterfallData
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

internal object WaterfallSerializer {

    private val gson: Gson by lazy {
        GsonBuilder().registerTypeAdapter(WaterfallAttempt::class.java, WaterfallAttemptSerializer()).create()
    }

    /**
     * The explicit list type tells Gson each element's type, so the registered attempt adapter
     * applies to every element.
     */
    private val attemptsType = object : TypeToken<List<WaterfallAttempt>>() {}.type

    fun toJson(waterfallData: WaterfallData): String = gson.toJson(waterfallData.attempts, attemptsType)
}
