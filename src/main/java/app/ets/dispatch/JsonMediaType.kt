/*
 * Holds the JSON UTF-8 media type passed to toRequestBody for event requests.
 */
package app.ets.dispatch

import okhttp3.MediaType

internal object JsonMediaType {
    val mediaType: MediaType? = MediaType.b("application/json; charset=utf-8")
}
