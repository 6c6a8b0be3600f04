/*
 * Implements SyncApi over OkHttp. It posts the Gson-serialized request to the sync endpoint with
 * three identity headers and parses a 2xx body into SyncResponseDto. The blocking call runs on the
 * RxJava io scheduler. Every failure, from a missing network to a non-2xx status, ends the Single
 * with an error.
 */
package app.sync

import android.content.Context
import com.google.gson.Gson
import consent.sync.dto.SyncRequestDto
import consent.sync.dto.SyncResponseDto
import app.consent.utils.ApiHost
import app.core.ConnectionManager
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class HttpSyncApi(
    private val context: Context,
    private val connectionManager: ConnectionManager,
    private val gson: Gson
) : SyncApi {

    override fun requestSync(
        instanceId: String,
        adid: String,
        easyAppId: String,
        dto: SyncRequestDto
    ): Single<SyncResponseDto> {
        // Any exception thrown inside runCatching, including one from building the URL or body,
        // goes to onError instead of escaping create.
        return Single.create<Response> {
            runCatching {
                if (!connectionManager.isNetworkAvailable) {
                    throw Exception("Network not available")
                }
                connectionManager.client.newCall(
                    Request.Builder()
                        .header("X-Easy-Installation-Id", instanceId)
                        .header("X-Easy-Advertising-Id", adid)
                        .header("X-Easy-Eaid", easyAppId)
                        .url(buildUrl())
                        .post(buildRequestBody(dto))
                        .build()
                ).execute()
            }
                .onSuccess(it::onSuccess)
                .onFailure(it::onError)
        }
            .map {
                // isSuccessful covers codes 200 to 299. Any other code closes the response and
                // fails; a 404, for example, errors as Response{code=404, message=...}.
                if (it.isSuccessful) {
                    gson.fromJson(it.body?.string().orEmpty(), SyncResponseDto::class.java)
                } else {
                    it.close()
                    throw Exception("Response{code=${it.code}, message=${it.message}}")
                }
            }
            .subscribeOn(Schedulers.io())

    }

    private fun buildRequestBody(dto: SyncRequestDto): RequestBody {
        return gson.toJson(dto, SyncRequestDto::class.java).toRequestBody(
            "application/json".toMediaType()
        )
    }

    /**
     * Joins the host base URL with the fixed path. toHttpUrl throws on a malformed result, and
     * that exception reaches onError because buildUrl is called inside runCatching.
     */
    private fun buildUrl() = (ApiHost.baseUrl(context) + "/api/v1/applies").toHttpUrl()
}
