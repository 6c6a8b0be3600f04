/*
 * Builds messages for Unity that carry billing data: each product or purchase contributes its
 * original JSON, parsed through the inherited asJsonObject, to a JSONArray stored under the
 * caller's key. The single-purchase method delegates to the list method, so one purchase and many
 * purchases produce the same shape, an array. Every method returns this, so calls can be chained.
 */
package app.billing.unity;

import com.android.billingclient.api.Purchase;
import com.lorrafen.billing.entity.ProductInfo;
import com.lorrafen.unity.UnityMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class BillingUnityMessage extends UnityMessage {

    public BillingUnityMessage(String name) {
        super(name);
    }

    /**
     * Keeps list order in the array; an empty list stores an empty array under key, and a null
     * list fails at iterator().
     */
    public UnityMessage putProducts(String key, List<ProductInfo> products) {
        JSONArray jsonArray = new JSONArray();
        Iterator<ProductInfo> it = products.iterator();
        while (it.hasNext()) {
            jsonArray.put(asJsonObject(it.next().getOriginalJson()));
        }
        put(key, jsonArray);
        return this;
    }

    public UnityMessage putPurchase(String key, final Purchase purchase) {
        // An anonymous ArrayList subclass whose initializer adds the one purchase, so the result
        // is a one-element array rather than a bare object.
        putPurchases(key, new ArrayList<Purchase>() {
            {
                add(purchase);
            }
        });
        return this;
    }

    public UnityMessage putPurchases(String key, List<Purchase> products) {
        JSONArray jsonArray = new JSONArray();
        // Same loop as putProducts but over Purchase; a key used earlier on this message is passed
        // to put again with the new array.
        Iterator<Purchase> it = products.iterator();
        while (it.hasNext()) {
            jsonArray.put(asJsonObject(it.next().getOriginalJson()));
        }
        put(key, jsonArray);
        return this;
    }
}
