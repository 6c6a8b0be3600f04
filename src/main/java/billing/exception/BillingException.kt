package billing.exception

import billing.entity.BillingResponseMessages
import com.android.billingclient.api.BillingClient

/**
 * Billing related exception
 */
public class BillingException(public val code: Int, message: String? = BillingResponseMessages.describe(code)) : Exception(message) {

    /**
     * Shows only the code; the message is left out.
     */
    override fun toString(): String = "BillingException{code=$code}"

    companion object Factory {

        /**
         * Factory constructor
         * @param code Billing response code
         */
        fun fromCode(code: Int) = BillingException(code)

        /**
         * Wraps any exception to [BillingException]
         */
        @JvmStatic
        fun wrapThrowable(throwable: Throwable): BillingException {
            // An existing BillingException is returned as is. Any other throwable is wrapped with
            // the developer error code and keeps its message.
            return when (throwable) {
                is BillingException -> throwable

                else -> BillingException(BillingClient.BillingResponseCode.DEVELOPER_ERROR, throwable.message)
            }
        }

    }

}
