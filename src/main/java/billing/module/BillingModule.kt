package billing.module

import log.Logger2

/**
 * Shared logger for the billing classes; PurchaseStorage logs through its v method.
 */
internal object BillingModule : Logger2(
    "BillingModule",
    "com.example.billing"
)
