/*
 * Stand-in for Play Billing's BillingClientStateListener; not the real SDK. Only the members this project calls.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}
