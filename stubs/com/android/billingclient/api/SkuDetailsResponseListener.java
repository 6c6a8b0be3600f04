/*
 * Stand-in for Play Billing's SkuDetailsResponseListener; not the real SDK. Only the members this project calls.
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetails);
}
