/*
 * Turns Play Billing response codes into readable text for error events and exceptions. A code
 * with no entry, positive or negative, yields "unknown".
 */
package billing.entity

internal object BillingResponseMessages {
    // Maps Play Billing response codes to readable descriptions
    @Suppress("SpellCheckingInspection")
    fun describe(code: Int): String {
        return when (code) {
            1 -> "User pressed back or canceled a dialog"
            2 -> "Network connection is down"
            3 -> "Billing API version is not supported for the type requested"
            4 -> "Requested product is not available for purchase"
            5 -> "Developer error"
            6 -> "Fatal error during the API action"
            7 -> "Failure to purchase since item is already owned"
            8 -> "Failure to consume since item is not owned"
            -2 -> "Requested feature is not supported by Play Store on the current device"
            -1 -> "Play Store service is not connected now - potentially transient state"
            -3 -> "The request has reached the maximum timeout before Google Play responds"
            0 -> "Success"

            else -> "unknown"
        }
    }
}
