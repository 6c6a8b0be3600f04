/*
 * Error event for a failed consume, built from a raw response code or a BillingException; both
 * forms record the product id.
 */
package billing.event

import billing.exception.BillingException

class ConsumeFailedEvent : ErrorEvent {
    constructor(productId: String, code: Int) : super("ESConsumeTransactionFailed", code) {
        params[BillingEvent.PRODUCT_ID_KEY] = productId
    }

    constructor(
        productId: String,
        error: BillingException
    ) : super("ESConsumeTransactionFailed", error) {
        params[BillingEvent.PRODUCT_ID_KEY] = productId
    }

}
