package app.config.api

import app.analytics.events.EventDecorator
import app.events.Event
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * Calls of the config server: a GET whose query holds the decorated ids and the given params.
 */
class ConfigApiService(private val decorator: EventDecorator) {

    /** Returns the answer's body; an answer other than 2xx throws. */
    fun get(client: OkHttpClient, url: String, params: Map<String, String>): String {
        val ids = Event.EventBuilder("config_request").also { decorator.decorate(it) }.data
        val query = url.toHttpUrl().newBuilder()
        ids.keySet().forEach { query.addQueryParameter(it, ids.getString(it)) }
        params.forEach { (key, value) -> query.addQueryParameter(key, value) }
        client.newCall(Request.Builder().url(query.build()).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("Config server answered ${response.code} for $url")
            return response.body!!.string()
        }
    }
}
