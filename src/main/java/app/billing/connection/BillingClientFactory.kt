/*
 * Wraps a Play Billing client connection in a Flowable that emits the client once its setup
 * succeeds. Each upstream subscription builds a fresh client and starts its connection. A failed
 * setup becomes a BillingException error. A disconnect completes the stream, which
 * ConnectionTransformer repeats once. The result is shared and replayed, so late subscribers
 * receive the last connected client. The connection is ended once refCount drops the last
 * subscriber.
 */
package app.billing.connection

import android.content.Context
import billing.exception.BillingException
import billing.module.BillingModule
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchasesUpdatedListener
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe

internal object BillingClientFactory {

    fun create(
        context: Context,
        listener: PurchasesUpdatedListener
    ): Flowable<BillingClient> = Flowable
        .create(
            FlowableOnSubscribe<BillingClient> { emitter ->
                val client = BillingClient
                    .newBuilder(context)
                    .setListener(listener)
                    .enablePendingPurchases()
                    .build()

                client.startConnection(
                    object : BillingClientStateListener {
                        override fun onBillingServiceDisconnected() {
                            // Completing rather than erroring lets the repeat in
                            // ConnectionTransformer reconnect once with a new client.
                            if (!emitter.isCancelled) {
                                emitter.onComplete()
                            }
                        }

                        override fun onBillingSetupFinished(result: BillingResult) {
                            if (!emitter.isCancelled) {
                                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                                    emitter.onNext(client)
                                } else {
                                    emitter.onError(BillingException.fromCode(result.responseCode))
                                }
                            } else {
                                // Setup finished after the subscriber had cancelled, so nobody
                                // will receive this client. It is closed here instead of being
                                // left open.
                                if (client.isReady) {
                                    client.endConnection()
                                }
                            }
                        }
                    }
                )

                // Ends the connection when the subscription is cancelled, but only if the client
                // reports it is still ready.
                emitter.setCancellable {
                    if (client.isReady) {
                        client.endConnection()
                    }
                }
            },
            BackpressureStrategy.LATEST
        )
        .compose(ConnectionTransformer())
        .doOnError { e -> BillingModule.e("Error on BillingClientFactory: ${e.localizedMessage}") }
}
