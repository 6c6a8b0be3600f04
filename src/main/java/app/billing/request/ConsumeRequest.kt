/*
 * Consumes a purchase by its token. On success it emits the response code, which is always OK, and
 * then completes. Any other code becomes a BillingException error.
 */
package app.billing.request

import billing.exception.BillingException
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ConsumeParams
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter

internal class ConsumeRequest(private val token: String) : BillingRequest<Int>() {

    override fun subscribe(emitter: FlowableEmitter<Int>) {
        val params = ConsumeParams.newBuilder()
            .setPurchaseToken(token)
            .build()

        // A result that arrives after cancellation is dropped, so nothing reaches a subscriber
        // that has already gone.
        requireNotNull(client).consumeAsync(params) { result, _ ->
            if (emitter.isCancelled) return@consumeAsync

            when (val code = result.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    emitter.onNext(code)
                    emitter.onComplete()
                }
                else -> emitter.onError(BillingException.fromCode(code))
            }
        }
    }

    /**
     * client is set at build time, before any subscription, because subscribe requires it to be
     * non-null.
     */
    fun toObservable(billingClient: BillingClient) = Flowable
        .create(this, BackpressureStrategy.LATEST)
        .also { client = billingClient }
}
