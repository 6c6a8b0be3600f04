/*
 * Acknowledges one purchase through a Billing client and emits its purchase token once on success,
 * then completes. Any other response code becomes a BillingException error.
 */
package app.billing.request

import billing.exception.BillingException
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter

internal class AcknowledgeRequest(private val params: AcknowledgePurchaseParams) :
    BillingRequest<String>() {

    override fun subscribe(emitter: FlowableEmitter<String>) {

        requireNotNull(client).acknowledgePurchase(params) { result ->
            if (emitter.isCancelled) return@acknowledgePurchase

            when (val code = result.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    emitter.onNext(params.purchaseToken)
                    emitter.onComplete()
                }
                else -> emitter.onError(BillingException.fromCode(code))
            }
        }
    }

    /**
     * client is assigned as soon as the Flowable is built, before anyone subscribes, so subscribe
     * finds it. After dispose the client is null, and subscribe fails in requireNotNull.
     */
    fun toObservable(billingClient: BillingClient) = Flowable
        .create(this, BackpressureStrategy.LATEST)
        .also { client = billingClient }
}
