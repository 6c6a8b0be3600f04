/*
 * Payment failure event. Only the exception form records a product id; the code-only form has
 * none.
 */
package billing.event

import billing.exception.BillingException

class PaymentFailedEvent : ErrorEvent {
    constructor(code: Int) : super("ESPaymentTransactionFailed", code)

    constructor(productId: String, error: BillingException) : super("ESPaymentTransactionFailed", error) {
        params[BillingEvent.PRODUCT_ID_KEY] = productId
    }

}
