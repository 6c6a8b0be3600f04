/*
 * Purchase event for a finished payment, with parameters taken from the purchase.
 */
package billing.event

import com.android.billingclient.api.Purchase

class PaymentFinishedEvent(purchase: Purchase) : PurchaseEvent("ESPaymentTransactionFinished", purchase)
