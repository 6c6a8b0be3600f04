/*
 * Stand-in for Play Billing's AcknowledgePurchaseResponseListener; not the real SDK. Only the members this project calls.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult result);
}
