package app.billing.request

import com.android.billingclient.api.BillingClient
import io.reactivex.FlowableOnSubscribe
import io.reactivex.disposables.Disposable

/**
 * Base class for actions working with Billing Library.
 * Supports disposing process.
 */
internal abstract class BillingRequest<T> : FlowableOnSubscribe<T>, Disposable {

    var client: BillingClient? = null
    fun isSuccessCode(code: Int): Boolean = code == BillingClient.BillingResponseCode.OK
    override fun dispose() {
        client = null
    }

    /**
     * Disposed state is read from the client reference, so a request with no client bound also
     * reports disposed.
     */
    override fun isDisposed(): Boolean = client == null
}
