package app.billing.request

import com.android.billingclient.api.BillingClient
import k.b.e0.b
import k.b.j_2

/**
 * Base class for actions working with Billing Library.
 * Supports disposing process.
 */
internal abstract class BillingRequest<T> : j_2<T>, b {

    var client: BillingClient? = null
    fun isSuccessCode(code: Int): Boolean = code == BillingClient.BillingResponseCode.OK
    override fun dispose() {
        client = null
    }

    /**
     * Disposed state is read from the client reference, so a request with no client bound also
     * reports disposed.
     */
    override fun i(): Boolean = client == null
}
