package app.billing.request

import billing.exception.BillingException
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import k.b.h_2
import k.b.i_2

internal class AcknowledgeRequest(private val params: AcknowledgePurchaseParams) :
    BillingRequest<String>() {

    override fun a(emitter: i_2<String>) {

        // This throws if no client is bound, either because toObservable never set one or because
        // dispose cleared it.
        requireNotNull(client).acknowledgePurchase(params) { result ->
            if (emitter.isCancelled) return@acknowledgePurchase

            // On OK the acknowledged purchase token is emitted. Any other response code becomes an
            // error.
            when (val code = result.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    emitter.onNext(params.purchaseToken)
                    emitter.onComplete()
                }
                else -> emitter.onError(BillingException.fromThrowable(code))
            }
        }
    }

    fun toObservable(billingClient: BillingClient) = h_2
        .i(this, k.b.a_2.LATEST)
        .also { client = billingClient }
}
