/*
 * Base for events built from a Purchase, copying its sku, purchase time and order id into params
 * during construction.
 */
package billing.event

import com.android.billingclient.api.Purchase

abstract class PurchaseEvent(name: String, val purchase: Purchase) : BillingEvent(name) {

    init {
        params[BillingEvent.PRODUCT_ID_KEY] = purchase.sku
        params["purchaseTime"] = purchase.purchaseTime.toString()
        params["orderId"] = purchase.orderId
    }
}
