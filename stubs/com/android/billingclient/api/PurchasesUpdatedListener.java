/*
 * Stand-in for Play Billing's PurchasesUpdatedListener; not the real SDK. Only the members this project calls.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
