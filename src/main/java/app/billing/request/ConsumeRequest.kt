package app.billing.request

import billing.exception.BillingException
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ConsumeParams
import k.b.h_2
import k.b.i_2

internal class ConsumeRequest(private val token: String) : BillingRequest<Int>() {

    override fun a(emitter: i_2<Int>) {
        // Params are rebuilt from the token on every run, so each subscription consumes the same
        // token.
        val params = ConsumeParams.newBuilder()
            .setPurchaseToken(token)
            .build()

        // This throws if no client is bound, either because toObservable never set one or because
        // dispose cleared it.
        requireNotNull(client).consumeAsync(params) { result, _ ->
            if (emitter.isCancelled) return@consumeAsync

            when (val code = result.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    // The emitted value is always the OK code, since other codes take the error
                    // branch.
                    emitter.onNext(code)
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
