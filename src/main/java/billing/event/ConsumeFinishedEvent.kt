/*
 * Purchase event for a finished consume, with the purchase's fields as parameters.
 */
package billing.event

import com.android.billingclient.api.Purchase

class ConsumeFinishedEvent(purchase: Purchase) : PurchaseEvent("ESConsumeTransactionFinished", purchase)
