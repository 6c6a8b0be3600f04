package i.h.q.a.request

import android.content.Context
import app.sdk.web.ApiBase
import app.sdk.web.ConnectionManager
import app.sdk.web.RequestInterceptor
import app.sdk.web.log.WebLog
import app.sdk.web.request.SimpleRequest
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import o.c0
import o.g0

class CallbackRequest(context: Context) : ApiBase(context, ConnectionManager.create(context)) {

    private val client: c0

    init {
        val builder = connectionManager.client.A()
        builder.a(RequestInterceptor(context))
        this.client = builder.c()
    }

    private fun executeRequest(url: String): Single<g0> {
        return SimpleRequest(client, url).execute()
    }

    fun fetch(url: String): Single<g0> {
        // The request is made on the io scheduler after the connectivity check emits; errors are
        // logged with the URL and still reach subscribers.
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
