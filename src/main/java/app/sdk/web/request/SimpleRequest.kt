package app.sdk.web.request

import io.reactivex.Single
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * A GET of [url]; the caller closes the response.
 */
class SimpleRequest(private val client: OkHttpClient, private val url: String) {

    fun execute(): Single<Response> =
        Single.fromCallable { client.newCall(Request.Builder().url(url).build()).execute() }
}
