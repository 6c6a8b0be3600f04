/*
 * Sends analytics events over HTTP and turns the outcome into a status code. A single event goes
 * to the track address and a batch to the pack address, each built from the serialized JSON, the
 * app id and the request's adid. The OkHttp client is made once, on first send, from the
 * connection manager's client with a RequestInterceptor passed to its builder. A response from 200
 * to 499 yields 0; any other code, or an exception while executing the call, yields 4.
 */
package app.ets.dispatch

import com.app.analytics.ets.log.EtsLog
import com.app.analytics.ets.network.EtsRequest
import com.app.analytics.ets.network.EtsRequest.PackRequest
import com.app.analytics.ets.network.EtsRequest.TrackRequest
import com.app.analytics.ets.network.RequestSender
import com.app.connection.ConnectionManager
import com.app.connection.RequestInterceptor
import java.net.HttpURLConnection
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

internal class HttpRequestSender(
    private val appId: String,
    connectionManager: ConnectionManager,
    private val eventDboSerializer: EventSerializer = EventSerializer()
) : RequestSender {

    private class HttpClientFactory(private val connectionManager: ConnectionManager) : () -> OkHttpClient {
        override fun invoke(): OkHttpClient = connectionManager
            .client()
            .newBuilder()
            .apply {
                a(RequestInterceptor())
            }
            .build()
    }

    /**
     * Created on first access, not at construction; lazy's default mode synchronizes that first
     * creation across threads.
     */
    private val httpClient: OkHttpClient by lazy(HttpClientFactory(connectionManager))

    override fun sendRequest(request: EtsRequest): Int {
        // This when has no else branch, so a new EtsRequest subtype will not compile until it gets
        // a case here.
        val okRequest = when (request) {
            is TrackRequest -> buildTrackRequest(request)
            is PackRequest -> buildPackRequest(request)
        }

        return try {
            val response = httpClient
                .newCall(okRequest)
                .execute()
            // Closing releases the connection; the status code stays readable afterwards.
            response.close()

            // Example: 404 gives 0, while 503 and 199 give 4.
            if (response.isAccepted) {
                0
            } else {
                4
            }
        } catch (ex: Exception) {
            // Exceptions from executing the call are logged and reported as 4 rather than thrown
            // to the caller.
            EtsLog.error("Error on sendRequest: ${ex.message}")
            4
        }
    }

    private fun buildTrackRequest(request: TrackRequest) = Request.Builder()
        .h(eventDboSerializer.serializeSingle(request.event).toRequestBody(JsonMediaType.mediaType))
        .j("https://ets.events.example/track")
        .e("x-easy-appid", appId)
        .e("x-easy-adid", request.adid)
        .build()

    private fun buildPackRequest(request: PackRequest) = Request.Builder()
        .h(eventDboSerializer.serializeEvents(request.events).toRequestBody(JsonMediaType.mediaType))
        .j("https://ets.events.example/pack")
        .e("x-easy-appid", appId)
        .e("x-easy-adid", request.adid)
        .build()


    /**
     * Any 2xx-4xx answer counts as handled by the server.
     */
    private val Response.isAccepted: Boolean
        get() {
            val code: Int = this.code
            return HttpURLConnection.HTTP_OK <= code && code < 500
        }
}
