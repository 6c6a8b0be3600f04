/*
 * Stand-in for Play Billing's BillingClient; not the real SDK. There is no store here: the products
 * asked for are listed by id and type, and a purchase ends unpaid (ITEM_UNAVAILABLE). Only a test
 * can switch the store to paid, by setting paidSigner (package-private); then a purchase is made,
 * signed with that key and owned on this device until consumed. Answers come on the main thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {

    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponseCode {
        int OK = 0;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ITEM_NOT_OWNED = 8;
    }

    /** Null (unpaid) unless a test sets it; it signs the purchases of a paid store. */
    static PrivateKey paidSigner;
    /** The purchases owned on this device, by purchase token. */
    static final Map<String, Purchase> owned = Collections.synchronizedMap(new LinkedHashMap<>());

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Connects at once: isReady() is true before the callback runs, and
     * onBillingServiceDisconnected is never called here, unlike Play Billing, which binds to the
     * Play Store service first.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    /** Each id asked for is listed with the type asked for; a query with no ids is refused. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        if (params.getSkusList().isEmpty()) {
            main.post(() -> responseListener.onSkuDetailsResponse(
                    new BillingResult(BillingResponseCode.DEVELOPER_ERROR), null));
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                details.add(new SkuDetails(new JSONObject()
                        .put("productId", sku)
                        .put("type", params.getSkuType())
                        .toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    /**
     * The activity is ignored and no purchase screen is shown here; Play Billing shows one and
     * waits for the user, while this stub completes a paid purchase at once.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (paidSigner == null) {
            return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE);
        }
        SkuDetails details = params.getSkuDetails();
        Purchase purchase;
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", context.getPackageName())
                    .put("productId", details.getSku())
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("acknowledged", false);
            if (SkuType.SUBS.equals(details.getType())) {
                json.put("autoRenewing", true);
            }
            purchase = sign(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        owned.put(purchase.getPurchaseToken(), purchase);
        main.post(() -> listener.onPurchasesUpdated(
                new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase)));
        return new BillingResult(BillingResponseCode.OK);
    }

    /** The owned purchases of the type; subscriptions are the ones that renew. */
    public Purchase.PurchasesResult queryPurchases(String type) {
        List<Purchase> purchases = new ArrayList<>();
        synchronized (owned) {
            for (Purchase purchase : owned.values()) {
                boolean subs = purchase.getOriginalJson().contains("\"autoRenewing\"");
                if (subs == SkuType.SUBS.equals(type)) {
                    purchases.add(purchase);
                }
            }
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), purchases);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (owned) {
            Purchase purchase = owned.get(params.getPurchaseToken());
            if (purchase != null) {
                try {
                    owned.put(params.getPurchaseToken(),
                            sign(new JSONObject(purchase.getOriginalJson()).put("acknowledged", true)));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                code = BillingResponseCode.OK;
            }
        }
        BillingResult result = new BillingResult(code);
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean wasOwned = owned.remove(params.getPurchaseToken()) != null;
        BillingResult result = new BillingResult(
                wasOwned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        main.post(() -> responseListener.onConsumeResponse(result, params.getPurchaseToken()));
    }

    private static Purchase sign(JSONObject json) throws JSONException {
        String text = json.toString();
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(paidSigner);
            signature.update(text.getBytes(StandardCharsets.UTF_8));
            return new Purchase(text, Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here; Play Billing records the setting so that pending purchases can be
         * delivered.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
