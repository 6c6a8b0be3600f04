/*
 * Sends one request to a given URL on an IO thread and hands back the raw Response. It uses a copy
 * of the shared OkHttp client that adds RequestInterceptor and does not follow redirects.
 */
package ixnerio.request

import android.content.Context
import app.sdk.web.RequestInterceptor
import app.web.ApiBase
import app.web.ConnectionManager
import app.sdk.web.log.WebLog
import app.sdk.web.request.SimpleRequest
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Response

class CallbackRequest(context: Context) : ApiBase(context, ConnectionManager.getInstance(context)) {

    private val client: OkHttpClient

    init {
        // newBuilder() keeps the shared client's pool and settings, and the changes below stay out
        // of the shared client.
        val builder = connectionManager.client.newBuilder()
        builder.addInterceptor(RequestInterceptor(context))
        // The Adjust processor reads the redirect's Location itself.
        builder.followRedirects(false)
        this.client = builder.build()
    }

    private fun executeRequest(url: String): Single<Response> {
        return SimpleRequest(client, url).execute()
    }

    fun fetch(url: String): Single<Response> {
        // The request starts only after isConnected succeeds, and its value is ignored; if
        // isConnected fails, no request is made.
        return isConnected
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap {
                executeRequest(url)
            }
            .doOnError {
                WebLog.e("CallbackRequest: error, url = $url")
            }
    }
}
