/*
 * Queries SKU details for the given params, emits the returned list once and completes. A result
 * that arrives after cancellation is ignored.
 */
package app.billing.request

import billing.exception.BillingException
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter

internal class SkuDetailsRequest(private val params: SkuDetailsParams) :
    BillingRequest<List<SkuDetails>>() {

    override fun subscribe(emitter: FlowableEmitter<List<SkuDetails>>) {
        requireNotNull(client).querySkuDetailsAsync(params) { result, list ->
            if (emitter.isCancelled) return@querySkuDetailsAsync

            // An OK code with a null list still counts as a failure. It is reported through a
            // BillingException built from that code.
            if (isSuccessCode(result.responseCode) && list != null) {
                emitter.onNext(list)
                emitter.onComplete()
            } else {
                emitter.onError(BillingException.fromCode(result.responseCode))
            }
        }
    }

    /**
     * client is assigned when the Flowable is built, so a later subscription can pass
     * requireNotNull.
     */
    fun toObservable(billingClient: BillingClient) = Flowable
        .create(this, BackpressureStrategy.LATEST)
        .also { client = billingClient }
}
