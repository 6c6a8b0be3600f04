/*
 * Records errorCode and errorDescription. The description is the exception's message, or empty if
 * it has none; when only a code is given, it comes from the response-code table.
 */
package billing.event

import billing.entity.BillingResponseMessages
import billing.exception.BillingException

open class ErrorEvent : BillingEvent {
    constructor(name: String, exception: BillingException) : super(name) {
        params["errorCode"] = exception.code.toString()
        params["errorDescription"] = exception.message.orEmpty()
    }

    constructor(name: String, code: Int) : super(name) {
        params["errorCode"] = code.toString()
        params["errorDescription"] = BillingResponseMessages.describe(code)
    }
}
