package app.billing.connection

import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import org.reactivestreams.Publisher

/**
 * Transformer to handle and repeat connection to [BillingClient]
 */
internal class ConnectionTransformer<T> : FlowableTransformer<T, T> {
    /**
     * The transformer keeps the element type, so it fits any stream. The factory applies it to
     * clients.
     */
    override fun apply(upstream: Flowable<T>): Publisher<T> {
        // shared connection, repeated once after a disconnect, replayed to every observer
        return upstream.share().repeat(2).replay().refCount()
    }
}
