/*
 * Module-wide logger object; the storage class logs through its v method.
 */
package billing.module

import app.log.ModuleLogger

internal object BillingModule : ModuleLogger(
    "BillingModule",
    "com.example.billing"
)
