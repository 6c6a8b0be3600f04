/*
 * Uploads a batch of purchases together with device info as one JSON POST. OkHttp's asynchronous
 * call is wrapped in a Completable that completes on a successful response and fails otherwise.
 */
package app.purchase.sync

import android.content.Context
import billing.entity.PurchaseInfo
import com.lorrafen.billing.web.PurchaseInfoSerializer
import com.lorrafen.web.request.BaseRequest
import com.lorrafen.web.utils.DeviceInfoSerializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import app.web.info.AppInfo
import io.reactivex.Completable
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException

class PurchaseUploader(
    context: Context,
    client: OkHttpClient,
    purchaseInfoSerializer: PurchaseInfoSerializer,
    private val deviceInfoSerializer: DeviceInfoSerializer
) : BaseRequest(client, AppInfo.getBaseUrl(context)) {

    /**
     * serializeNulls writes null purchase fields as JSON null instead of dropping them.
     */
    private val gson: Gson = GsonBuilder()
            .registerTypeAdapter(PurchaseInfo::class.java, purchaseInfoSerializer)
            .serializeNulls()
            .create()

    fun upload(purchases: List<PurchaseInfo>): Completable {
        // The body is built on each subscription, so every subscribe sends a new request. It is
        // the serialized device info object with the purchase list added under purchases.
        return Completable.create { emitter ->
            val jsonObject = deviceInfoSerializer.serialize().also {
                it.add("purchases", gson.toJsonTree(purchases))
            }
            val body = jsonObject.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            val request = createPostRequest(body)

            mClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    emitter.onError(e)
                }

                // isSuccessful covers codes 200 to 299. Any other status fails with a generic
                // exception, while network failures pass on the IOException from onFailure.
                override fun onResponse(call: Call, response: Response) {
                    if (response.isSuccessful) {
                        response.close()
                        emitter.onComplete()
                    } else {
                        emitter.onError(Exception("Unsaved request"))
                    }
                }
            })
        }
    }
}
