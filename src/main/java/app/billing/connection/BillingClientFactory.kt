package app.billing.connection

import android.content.Context
import billing.exception.BillingException
import app.billing.module.BillingLog
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchasesUpdatedListener
import k.b.h_2
import k.b.j_2

internal object BillingClientFactory {

    fun create(
        context: Context,
        listener: PurchasesUpdatedListener
    ): h_2<BillingClient> = h_2
        .i(
            j_2<BillingClient> { emitter ->
                val client = BillingClient
                    .newBuilder(context)
                    .setListener(listener)
                    .enablePendingPurchases()
                    .build()

                client.startConnection(
                    object : BillingClientStateListener {
                        // A disconnect completes the stream instead of failing it, so downstream
                        // sees a normal end rather than an error.
                        override fun onBillingServiceDisconnected() {
                            if (!emitter.isCancelled) {
                                emitter.onComplete()
                            }
                        }

                        override fun onBillingSetupFinished(result: BillingResult) {
                            if (!emitter.isCancelled) {
                                // A non-OK setup result is terminal for this attempt, and no
                                // client is emitted.
                                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                                    emitter.onNext(client)
                                } else {
                                    emitter.onError(BillingException.fromThrowable(result.responseCode))
                                }
                            } else {
                                // Nobody is left to receive the client, so a client that did
                                // connect is closed here instead.
                                if (client.isReady) {
                                    client.endConnection()
                                }
                            }
                        }
                    }
                )

                emitter.a {
                    // endConnection is skipped for a client that never became ready.
                    if (client.isReady) {
                        client.endConnection()
                    }
                }
            },
            k.b.a_2.LATEST
        )
        .h(ConnectionTransformer())
        .m { e -> BillingLog.e("Error on BillingClientFactory: ${e.localizedMessage}") }
}
