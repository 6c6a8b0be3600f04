package billing.entity

import androidx.core.util.ObjectsCompat
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import org.json.JSONException

/**
 * [Purchase] wrapper that tracks whether the purchase was saved
 */
public class PurchaseInfo(jsonPurchaseInfo: String, signature: String, saved: Boolean = false) :
    Purchase(jsonPurchaseInfo, signature) {

    /**
     * @return true if the purchase was marked as saved
     */
    var isSaved: Boolean = saved
        /**
         * Only setSaved can change this, so the flag can go from false to true but never back.
         */
        private set

    /**
     * @return product type: "subs" or "inapp"
     */
    val productType: String =
            if (jsonPurchaseInfo.contains("autoRenewing")) BillingClient.SkuType.SUBS
            else BillingClient.SkuType.INAPP

    /**
     * Copies only the JSON and signature, so the wrapper always starts unsaved.
     */
    constructor(purchase: Purchase) : this(purchase.originalJson, purchase.signature)

    fun setSaved() {
        isSaved = true
    }

    /**
     * Equality ignores isSaved, so a saved and an unsaved copy of one purchase match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        // Matches the exact class only, so subclasses never compare equal.
        if (other == null || PurchaseInfo::class.java != other::class.java) {
            return false
        }

        val that = other as PurchaseInfo
        return sku == that.sku
                && orderId == that.orderId
                && packageName == that.packageName
                && purchaseToken == that.purchaseToken
    }

    /**
     * Built from the same four fields as equals, so hash-based sets stay consistent.
     */
    override fun hashCode(): Int {
        return ObjectsCompat.hash(sku, orderId, packageName, purchaseToken)
    }

    /**
     * Companion to wrap Google classes
     */
    companion object {

        /**
         * Wraps [Purchase] instance to [PurchaseInfo]
         */
        fun wrap(purchase: Purchase): PurchaseInfo? = try {
            // The Purchase constructor parses the JSON and throws JSONException on bad input.
            PurchaseInfo(purchase)
        } catch (e: JSONException) {
            // Malformed purchase JSON
            null
        }

    }

}
