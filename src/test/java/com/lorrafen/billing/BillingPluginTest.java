/*
 * Drives the store end to end through static BillingPlugin calls. Each message to Unity is parsed
 * as JSON with its name added under "name". A MockWebServer answers every request with {}, and its
 * URL goes into shared preferences before the activity starts. PaidStore switches the billing
 * client between unpaid and paid with a given signer, and @After resets it to unpaid. The steps
 * run in order: load, refusals, an unpaid buy, a badly signed buy, a good buy that is stored and
 * reported, consumes, then a second buy whose report holds only itself.
 */
package com.lorrafen.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.content.Context;
import android.util.Base64;

import com.android.billingclient.api.PaidStore;
import com.android.billingclient.api.Purchase;
import com.lorrafen.billing.unity.BillingPlugin;
import com.lorrafen.chamy.ChamyMainActivity;
import com.lorrafen.unity.UnityMessageSender;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import billing.storage.PurchaseStorage;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The store as Unity drives it through BillingPlugin. BillingManager is a process-wide singleton
 * (its first init keeps its app key), so the whole store runs in one test.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingPluginTest {

    /**
     * The handler adds from other threads; reads iterate under the list's own lock.
     */
    private final List<JSONObject> messages = Collections.synchronizedList(new ArrayList<>());

    @After
    public void unpaid() {
        PaidStore.set(null);
    }

    @Test
    public void storeCallsFromUnity() throws Exception {
        // The public half becomes the appKey; the private half signs the purchases that should
        // verify.
        KeyPair appKeys = rsaKeys();
        MockWebServer reports = new MockWebServer();
        reports.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every request gets {}, config fetches and reports alike.
                return new MockResponse().setBody("{}");
            }
        });
        reports.start();
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the URL is in place before the activity starts.
        app.getSharedPreferences("com.lorrafen.web.SETTINGS", Context.MODE_PRIVATE).edit()
                .putString("base_url", reports.url("/").toString()).commit();
        Robolectric.buildActivity(ChamyMainActivity.class).setup();
        // Params that are not JSON fail the test from inside the handler.
        UnityMessageSender.setMessageHandler((name, params) -> {
            try {
                messages.add(new JSONObject(params).put("name", name));
            } catch (org.json.JSONException e) {
                throw new AssertionError(e);
            }
        });

        // The public key in its encoded form, Base64 without line breaks. gems is consumable and
        // vip a subscription.
        BillingPlugin.EasyStoreInit("{\"appKey\":\"" + Base64.encodeToString(appKeys.getPublic().getEncoded(), Base64.NO_WRAP)
                + "\",\"logs\":true,\"consumable\":[\"gems\"],\"subs\":[\"vip\"]}");
        BillingPlugin.EasyStoreLoad("{\"productIds\":[\"gems\",\"vip\"]}");
        JSONArray products = await("ESProductsRequestFinished").getJSONArray("products");
        // Products come back in the requested order, gems as inapp and vip as subs.
        assertEquals("gems inapp", products.getJSONObject(0).getString("productId") + " " + products.getJSONObject(0).getString("type"));
        assertEquals("vip subs", products.getJSONObject(1).getString("productId") + " " + products.getJSONObject(1).getString("type"));

        // The store refuses a load of nothing; params that are not JSON are thrown back to Unity.
        BillingPlugin.EasyStoreLoad("{\"productIds\":[]}");
        assertEquals("5", await("ESProductsRequestFailed").getString("errorCode"));
        try {
            // A bare string is not JSON, and the plugin throws straight back to the caller.
            BillingPlugin.EasyStoreBuy("gems");
            fail("parsed");
        } catch (IllegalArgumentException e) {
            assertEquals("couldn't parse buy params", e.getMessage());
        }

        // Unpaid, a buy fails with the store's answer.
        BillingPlugin.EasyStoreBuy("{\"productId\":\"gems\"}");
        JSONObject failed = await("ESPaymentTransactionFailed");
        assertEquals("gems 4", failed.getString("productId") + " " + failed.getString("errorCode"));

        // A purchase whose signature the app key doesn't verify is not taken.
        PaidStore.set(rsaKeys().getPrivate());
        BillingPlugin.EasyStoreBuy("{\"productId\":\"gems\"}");
        // The condition is never true, so this just pumps the looper for 300 ms.
        settle(() -> false, 300);
        assertFalse(names().contains("ESPaymentTransactionFinished"));

        PaidStore.set(appKeys.getPrivate());
        BillingPlugin.EasyStoreBuy("{\"productId\":\"gems\"}");
        String bought = await("ESPaymentTransactionFinished").getJSONArray("purchases").getJSONObject(0).getString("productId");
        assertEquals("gems", bought);
        PurchaseStorage storage = new PurchaseStorage(app);
        // Storage is read directly and polled up to 5 s, since saving may lag the finished
        // message.
        settle(() -> !storage.loadPurchases().isEmpty(), 5000);
        List<Purchase> stored = storage.loadPurchases();
        assertEquals(1, stored.size());
        assertEquals("gems", stored.get(0).getSku());

        // The report carries the stored purchase's signature and its type.
        JSONObject reported = new JSONObject(nextPost(reports).getBody().readUtf8()).getJSONArray("purchases").getJSONObject(0);
        assertEquals(stored.get(0).getSignature(), reported.getString("signature"));
        assertEquals("inapp", reported.getString("type"));

        BillingPlugin.EasyStoreConsume("{\"productId\":\"gems\"}");
        assertEquals("gems", await("ESConsumeTransactionFinished").getJSONArray("purchases").getJSONObject(0).getString("productId"));
        // coins was never bought, so the consume fails with code 5.
        BillingPlugin.EasyStoreConsume("{\"productId\":\"coins\"}");
        JSONObject notOwned = await("ESConsumeTransactionFailed");
        assertEquals("coins 5", notOwned.getString("productId") + " " + notOwned.getString("errorCode"));

        // History already reported is not sent again: the next report holds only the new purchase.
        messages.clear();
        // Clearing the messages makes await find vip's finish, not the earlier gems one.
        BillingPlugin.EasyStoreBuy("{\"productId\":\"vip\"}");
        await("ESPaymentTransactionFinished");
        JSONArray next = new JSONObject(nextPost(reports).getBody().readUtf8()).getJSONArray("purchases");
        assertEquals(1, next.length());
        // Each reported entry nests the purchase JSON under "json".
        assertEquals("vip subs", next.getJSONObject(0).getJSONObject("json").getString("productId") + " " + next.getJSONObject(0).getString("type"));
        reports.shutdown();
    }

    /** The config requests go to the same server; a report is a POST. */
    private static RecordedRequest nextPost(MockWebServer server) throws InterruptedException {
        // Waits up to 5 s for each request and skips non-POST ones. Returns null if none comes in
        // time.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        while (request != null && !request.getMethod().equals("POST")) request = server.takeRequest(5, TimeUnit.SECONDS);
        return request;
    }

    private JSONObject await(String name) throws InterruptedException {
        // Returns the earliest message with the name; later duplicates are never seen.
        settle(() -> names().contains(name), 5000);
        synchronized (messages) {
            for (JSONObject message : messages) {
                if (message.optString("name").equals(name)) return message;
            }
        }
        throw new AssertionError(name + " not in " + messages);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        synchronized (messages) {
            for (JSONObject message : messages) names.add(message.optString("name"));
        }
        return names;
    }

    private static void settle(java.util.function.BooleanSupplier done, long millis) throws InterruptedException {
        // Pumps the main looper every 20 ms until done or the time is up. The last idle runs tasks
        // posted at the very end.
        for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    private static KeyPair rsaKeys() throws Exception {
        // Each call makes a new pair, which the unverified-signature step relies on.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }
}
