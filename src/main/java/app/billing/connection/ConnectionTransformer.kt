package app.billing.connection

import k.b.h_2
import k.b.l_2
import q.b.a_2

/**
 * Transformer to handle and repeat connection to [BillingClient]
 */
internal class ConnectionTransformer<T> : l_2<T, T> {
    /**
     * The transformer keeps the element type, so it fits any stream. The factory applies it to
     * clients.
     */
    override fun a(upstream: h_2<T>): a_2<T> {
        // shared connection, repeated once after a disconnect, replayed to every observer
        return upstream.Q().N(2).O().f0()
    }
}
