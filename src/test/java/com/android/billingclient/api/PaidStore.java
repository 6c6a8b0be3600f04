package com.android.billingclient.api;

import java.security.PrivateKey;

/**
 * Test-only switch of the Play Billing stand-in: with a signer set, purchases are paid and signed
 * with it; with null, the store is unpaid again.
 */
public final class PaidStore {
    private PaidStore() {
    }

    public static void set(PrivateKey signer) {
        BillingClient.paidSigner = signer;
    }
}
