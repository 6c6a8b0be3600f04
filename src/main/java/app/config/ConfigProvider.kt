/*
 * Read side of remote config: an update ping, typed parsers over stored JSON, and whether this
 * session fetched.
 */
package app.config

import com.google.gson.JsonDeserializer
import io.reactivex.Observable
import java.lang.reflect.Type

interface ConfigProvider {

    val configUpdates: Observable<Unit>

    fun <T> observeLanviTecConfig(type: Type, jsonDeserializer: JsonDeserializer<T>): Observable<T>

    fun <T> observeConfig(type: Type, jsonDeserializer: JsonDeserializer<T>): Observable<T>

    fun isConfigUpdated(): Boolean
}
