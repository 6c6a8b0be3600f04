/*
 * Stand-in for Play Billing's ConsumeResponseListener; not the real SDK. Only the members this project calls.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult result, String purchaseToken);
}
